/*
 * Synthesizes mono test signals as double arrays and plays them through Java Sound. Generators
 * size each array as ceil(samplerate * duration). The arithmetic helpers combine or rescale those
 * arrays. double2PCM16 turns them into signed 16-bit PCM bytes, and a playback method either
 * streams the bytes into a SourceDataLine or loads them into a Clip. sound, which most callers
 * use, goes to sound6, and BackgroundPlayer runs it on its own thread. Public static fields serve
 * as settings that the playback methods read on each call.
 */
package de.tordelio.informatik.tams.elearning.util;

import java.io.ByteArrayInputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Implements LineListener only so that an instance can be attached to a line, as sound1 does, to
 * have its events printed.
 */
public class SoundUtils implements LineListener
{

  //
  // debugging...
  //

  private static boolean debug = false;

  /**
   * Switches the extra output of dump and of the debug-guarded prints in sound1, sound3 and
   * sound4.
   */
  public static void setDebug( boolean b )
  {
    debug = b;
  }

  //
  // audio synthesis stuff
  //

  public static double[] sinewave( double frequency, double samplerate, double duration )
  {
    // Starts at phase 0, so the first sample is sin(0) = 0.
    return sinewave( frequency, samplerate, duration, 0.0 );
  }

  public static double[] sinewaveBroken( double frequency, double samplerate, double duration )
  {
    int N = (int)Math.ceil( samplerate * duration );
    double[] z = new double[ N ];
    float w = 0.0f;
    float dw = (float)( Math.PI * 2.0 * frequency / samplerate );
    for( int i=0; i<N; i++ ) {
      z[ i ] = Math.sin( w );
      w += dw;
    }
    return z;
  }

  /**
   * Accumulates the phase step by step instead of computing sin(2*pi*f*i/rate) directly. For
   * example, f = 1000 and rate = 8000 gives dw = pi/4, which is eight samples per period.
   */
  public static double[] sinewave( double frequency, double samplerate, double duration, double phase )
  {
    int N = (int)Math.ceil( samplerate * duration );
    double[] z = new double[ N ];
    double PI2 = Math.PI * 2.0;
    // phase is in radians and offsets the whole waveform, so pi/2 produces a cosine.
    double w = 0.0 + phase;
    double dw = PI2 * frequency / samplerate;
    for( int i=0; i<N; i++ ) {
      z[ i ] = Math.sin( w );
      w += dw;
      // Pulls the accumulator back by one period once it passes 2*pi, which keeps the sine
      // argument small over long durations without changing the output.
      if( w > PI2 ) {
        w -= PI2;
      }
    }
    return z;
  }

  public static double[] squarewave( double frequency, double samplerate, double duration )
  {
    return squarewave( frequency, samplerate, duration, 0.5 );
  }

  /**
   * pw is the fraction of each period that stays at +1. The value 0.5 from the three-argument
   * overload gives an even square wave, and 0.25 gives one quarter high and three quarters low.
   */
  public static double[] squarewave( double frequency, double samplerate, double duration, double pw )
  {
    int N = (int)Math.ceil( samplerate * duration );
    double[] z = new double[ N ];

    double dt = 1.0 / samplerate;
    double t_period = 1.0/frequency;
    // Time spent high per period in seconds. For f = 100 and pw = 0.5 this is 0.005 s out of 0.01
    // s.
    double t_pw = pw * t_period;
    double t = 0.0;
    for( int i=0; i<N; i++ ) {
      // The sample stays at +1 while t <= t_pw, so the sample at t = 0 is always +1.
      if( t > t_pw ) {
        z[ i ] = -1.0;
      } else {
        z[ i ] = +1.0;
      }
      t += dt;
      // Wraps t by one period so the comparison with t_pw restarts each cycle. Any rounding error
      // in dt accumulates here.
      if( t > t_period ) {
        t -= t_period;
      }
    }
    return z;
  }

  /**
   * Ramps linearly upward and jumps back by 2, so samples lie in (-1, 1], starting at 0.
   */
  public static double[] sawtooth( double frequency, double samplerate, double duration )
  {
    int N = (int)Math.ceil( samplerate * duration );
    double[] z = new double[ N ];
    double accu = 0.0;
    // Travels a distance of 2 per period. For f = 1000 and rate = 8000, dt = 0.25 and the values
    // run 0, 0.25, 0.5, 0.75, 1.0, -0.75 and so on.
    double dt = 2.0 * frequency / samplerate;
    for( int i=0; i<N; i++ ) {
      z[ i ] = accu;
      accu += dt;
      if( accu > 1.0 ) {
        accu -= 2.0;
      }
    }
    return z;
  }

  /**
   * Folds a rising accumulator into a triangle with peaks at +1 and -1, starting at 0 and rising.
   */
  public static double[] triangle( double frequency, double samplerate, double duration )
  {
    int N = (int)Math.ceil( samplerate * duration );
    double[] z = new double[ N ];
    double accu = 0.0;
    // Travels a distance of 4 per period: up from -1 to 1 and back down.
    double dt = 4.0 * frequency / samplerate;
    for( int i=0; i<N; i++ ) {
      // Accumulator values in (1, 3] map to 2 - accu, the falling half. For f = 1000 and rate =
      // 8000 (dt = 0.5) this gives 0, 0.5, 1, 0.5, 0, -0.5, -1, -0.5, 0.
      if( accu <= 1.0 ) {
        z[ i ] = accu;
      } else {
        z[ i ] = 2.0 - accu;
      }
      accu += dt;
      // Subtracting 4 moves an accumulator above 3 into (-1, ...], the rising half below zero.
      if( accu > 3.0 ) {
        accu -= 4.0;
      }
    }
    return z;
  }

  /**
   * Spreads N samples evenly so that the first equals startvalue and the last equals endvalue. For
   * example, start 0, end 1 and N = 5 give 0, 0.25, 0.5, 0.75, 1.
   */
  public static double[] ramp( double startvalue, double endvalue, double samplerate, double duration )
  {
    int N = (int)Math.ceil( samplerate * duration );
    double[] z = new double[ N ];
    double ES = ( endvalue - startvalue );
    double d = 1.0f / ( N - 1 );
    for( int i=0; i<N; i++ ) {
      z[ i ] = ( startvalue + d * ES * i );
    }
    return z;
  }

  /**
   * Returns a silent array that uses the same length rule as the generators, e.g. 4000 samples for
   * 8000 Hz and 0.5 s.
   */
  public static double[] zeros( double samplerate, double duration )
  {
    int N = (int)Math.ceil( samplerate * duration );
    double[] z = new double[ N ];
    // all double's are initialised to 0's ... 
    return z;
  }

  /**
   * Joins up to four arrays in argument order. Null arguments are skipped, so two-part joins pass
   * null for the rest.
   */
  public static double[] concat( double[] s, double[] t, double[] u, double[] v )
  {
    int N = 0;
    if( s != null ) {
      N += s.length;
    }
    if( t != null ) {
      N += t.length;
    }
    if( u != null ) {
      N += u.length;
    }
    if( v != null ) {
      N += v.length;
    }
    // pos is the write index shared by the four copy loops, so each part starts where the previous
    // one ended.
    int pos = 0;
    double[] z = new double[ N ];
    if( s != null ) {
      for( int i=0; i<s.length; i++ ) {
        z[ pos++ ] = s[ i ];
      }
    }
    if( t != null ) {
      for( int i=0; i<t.length; i++ ) {
        z[ pos++ ] = t[ i ];
      }
    }
    if( u != null ) {
      for( int i=0; i<u.length; i++ ) {
        z[ pos++ ] = u[ i ];
      }
    }
    if( v != null ) {
      for( int i=0; i<v.length; i++ ) {
        z[ pos++ ] = v[ i ];
      }
    }
    return z;
  }

  /**
   * Returns a new array as long as the longer input. Past the shorter array's end, that array
   * counts as zero, so the longer array's samples pass through unchanged.
   */
  public static double[] add( double[] s, double[] t )
  {
    int N = Math.max( s.length, t.length );
    double[] z = new double[ N ];
    int M = s.length;
    for( int i=0; i<M; i++ ) {
      z[ i ] = s[ i ];
    }
    int M1 = t.length;
    for( int i=0; i<M1; i++ ) {
      z[ i ] += t[ i ];
    }
    return z;
  }

  /**
   * Returns a new array as long as the longer input. Past the shorter array's end, that array
   * counts as 1.0, so the longer array's samples pass through.
   */
  public static double[] mult( double[] s, double[] t )
  {
    int N = Math.max( s.length, t.length );
    double[] z = new double[ N ];
    // Pre-filling with 1.0 is what makes the missing tail of s neutral for the multiplication
    // below.
    for( int i=0; i<N; i++ ) {
      z[ i ] = 1.0;
    }
    for( int i=0; i<s.length; i++ ) {
      z[ i ] = s[ i ];
    }
    for( int i=0; i<t.length; i++ ) {
      z[ i ] *= t[ i ];
    }
    return z;
  }

  /**
   * Returns a new array scaled so that the largest absolute sample becomes 1.0. The input is left
   * as it is.
   */
  public static double[] normalize( double[] s )
  {
    int N = s.length;
    double[] z = new double[ N ];
    double xmax = -1E10;
    double xmin = 1E10;
    double avg = 0;
    for( int i=0; i<N; i++ ) {
      double x = s[ i ];
      if( x > xmax ) {
        xmax = x;
      }
      if( x < xmin ) {
        xmin = x;
      }
      avg += x;
    }
    // An all-zero signal would make the scale infinite, so zeros are returned instead.
    if( xmax == 0 && xmin == 0 ) {
      System.err.println( "Cannot normalize all-null signal, sorry!" );
      return z;
    }
    // Uses the larger of the positive peak and the negated negative peak. With min -0.5 and max
    // 0.25 the scale is 2, and the result spans -1 to 0.5.
    double scale = 1.0 / Math.max( xmax, -xmin );
    for( int i=0; i<N; i++ ) {
      z[ i ] = s[ i ] * scale;
    }
    return z;
  }

  /**
   * Multiplies in place. Unlike normalize, this changes the caller's array.
   */
  public static void scale( double[] s, double factor )
  {
    int N = s.length;
    for( int i=0; i<N; i++ ) {
      s[ i ] *= factor;
    }
  }

  /**
   * Adds t into s in place, only over the common length. Extra samples of t are ignored.
   */
  public static void addInPlace( double[] s, double[] t )
  {
    int N = Math.min( s.length, t.length );
    for( int i=0; i<N; i++ ) {
      s[ i ] += t[ i ];
    }
  }

  /**
   * Multiplies s by t in place over the common length. Samples of s past t's end stay unchanged.
   */
  public static void multInPlace( double[] s, double[] t )
  {
    int N = Math.min( s.length, t.length );
    for( int i=0; i<N; i++ ) {
      s[ i ] *= t[ i ];
    }
  }

  //
  // conversions
  //

  public static byte[] double2PCM16( double[] samples, boolean bigEndian )
  {
    // Each mono sample becomes two bytes, so the byte count is twice the sample count.
    int NSAMPLES = samples.length;
    int NBYTES = NSAMPLES * 2;
    byte[] buffer = new byte[ NBYTES ];
    int pos = 0;
    for( int i=0; i<NSAMPLES; i++ ) {
      // clipped to the 16 bit range instead of wrapping to the other sign
      int sample = (int)Math.max( Short.MIN_VALUE, Math.min( Short.MAX_VALUE, 20000.0 * samples[ i ] ) );
      // The caller's flag must match the AudioFormat built for playback: the playback methods
      // using a SourceDataLine up to sound4 pass false, and sound5 and sound6 pass true. A sample
      // of 0.5 becomes 10000 = 0x2710, stored as 10 27 in little-endian order and 27 10 in
      // big-endian order.
      if( bigEndian ) {
        buffer[ pos + 1 ] = (byte)( ( sample & 0x00FF ) );
        buffer[ pos + 0 ] = (byte)( ( sample & 0xFF00 ) >> 8 );
      } else {
        buffer[ pos + 0 ] = (byte)( ( sample & 0x00FF ) );
        buffer[ pos + 1 ] = (byte)( ( sample & 0xFF00 ) >> 8 );
      }
      pos += 2;
    }
    return buffer;
  }

  //
  // playing back raw sound
  //

  public void update( LineEvent evt )
  {
    // Called by Java Sound for line events such as OPEN, START, STOP and CLOSE on lines this
    // listener is added to.
    System.out.println( "-#- SoundUtils.update: " + evt );
  }

  /**
   * Passed as the requested buffer size to the line open calls in sound1 through sound5. Those
   * methods read the size actually in effect back through getBufferSize where they need it.
   */
  public static int BUFSIZE = -1;

  /**
   * Hands the whole buffer to a single blocking write. drain then waits until the line has played
   * it before closing. Little-endian bytes match the format's false flag.
   */
  public static void sound2( double[] samples, double samplerate )
  {
    byte[] buffer = double2PCM16( samples, false );
    AudioFormat format = new AudioFormat( (float)samplerate, 16, 1, true, false );
    SourceDataLine line = null;
    DataLine.Info info = new DataLine.Info( SourceDataLine.class, format );
    try {
      line = (SourceDataLine)AudioSystem.getLine( info );
      line.open(format, BUFSIZE );
      line.start();
    } catch( LineUnavailableException e ) {
      e.printStackTrace();
      return;
    } catch( Exception e ) {
      e.printStackTrace();
      return;
    }
    line.write( buffer, 0, buffer.length );
    line.drain();
    line.close();
  }

  /**
   * Normalizes to peak 1.0 first, so any input level plays at about the same loudness.
   */
  public static void soundsc( double[] samples, double samplerate )
  {
    double[] scaled = normalize( samples );
    sound( scaled, samplerate );
  }

  /**
   * The one place that picks the playback implementation for sound, soundsc and BackgroundPlayer.
   */
  public static void sound( double[] samples, double samplerate )
  {
    sound6( samples, samplerate );
  }

  /**
   * drain and close are read only by sound1. waitExtraSecond is read by sound3, sound4 and sound5.
   */
  public static boolean drain = true;
  public static boolean close = true;
  public static boolean waitExtraSecond = true;

  /**
   * Read by sound5 and sound6 before encoding.
   */
  public static boolean prependHalfSecondOfSilence = true;

  /**
   * Streams through a SourceDataLine. It fills up to half the line buffer before start, so
   * playback begins with data queued, then writes the rest in chunks.
   */
  public static void sound1( double[] samples, double samplerate )
  {
    byte[] buffer = double2PCM16( samples, false );
    int NBYTES = buffer.length;
    int bsize = 0;
    int n_initial = 0;
    AudioFormat format = new AudioFormat( (float)samplerate, 16, 1, true, false );
    dump( "-#- got the AudioFormat: " + format );
    SourceDataLine line = null;
    DataLine.Info info = new DataLine.Info( SourceDataLine.class, format );
    dump( "-#- got the DataLine.Info: " + info );
    try {
      line = (SourceDataLine)AudioSystem.getLine( info );
      // A new listener instance per call, and its update prints each line event.
      line.addLineListener( new SoundUtils() );
      line.open(format, BUFSIZE );
      bsize = line.getBufferSize();
      if( debug ) {
        dump( "-#- sound1: interal buffer size is " + bsize );
      }
      // With an actual buffer of 8192 bytes, 4096 bytes (2048 samples) are queued before start. A
      // short signal is queued completely.
      n_initial = Math.min( bsize / 2, NBYTES );
      line.write( buffer, 0, n_initial );
      line.start();
      if( debug ) {
        dump( "-#- got the line opened and started..." + line );
      }
      if( debug ) {
        dump( "-#- line buffer size=" + line.getBufferSize() );
      }
    } catch( LineUnavailableException e ) {
      e.printStackTrace();
      return;
    } catch( Exception e ) {
      e.printStackTrace();
      return;
    }
    // Continues from the pre-filled bytes. Adding write's return value handles writes that accept
    // less than requested.
    int pos=n_initial;
    while( pos < NBYTES ) {
      // write chunks of at most the internal buffer size:
      int N = Math.min( bsize, NBYTES - pos );
      int nBytesWritten = line.write( buffer, pos, N );
      // debug output:
      if( nBytesWritten != 0 && debug ) {
        dump( "... bytes written=" + nBytesWritten + " pos=" + pos );
      }
      pos += nBytesWritten;
    }
    dump( "...loop finished: pos= " + pos );
    // make sure the whole buffer has been played by the soundcard:
    if( drain ) {
      // Without drain, close may cut off audio still in the line's buffer. That is why both steps
      // hang on the public flags.
      line.drain();
    }
    dump( "...drain is " + drain  );
    dump( "...drain'ed the audio buffer...");
    if( close ) {
      line.close();
    }
  }

  /**
   * Streams like sound1 but starts the line empty and times its shutdown by sleeping instead of
   * calling drain.
   */
  public static void sound3( double[] samples, double samplerate )
  {
    byte[] buffer = double2PCM16( samples, false );
    int NBYTES = buffer.length;
    AudioFormat format = new AudioFormat( (float)samplerate, 16, 1, true, false );
    SourceDataLine line = null;
    DataLine.Info info = new DataLine.Info( SourceDataLine.class, format );
    int bsize = 0;
    int n_initial = 0;
    try {
      line = (SourceDataLine)AudioSystem.getLine( info );
      line.open(format, BUFSIZE );
      bsize = line.getBufferSize();
      if( debug ) {
        dump( "-#- sound3: actual buffer size=" + bsize );
      }
      line.start();
      if( debug ) {
        dump( "-#- got the line opened and started..." + line );
      }
      if( debug ) {
        dump( "-#- line buffer size=" + line.getBufferSize() );
      }
    } catch( LineUnavailableException e ) {
      e.printStackTrace();
      return;
    } catch( Exception e ) {
      e.printStackTrace();
      return;
    }
    // n_initial is still 0 here, so the loop writes the whole buffer. Each pass prints its
    // counters whether or not debug is set.
    int pos = n_initial;
    while( pos < NBYTES ) {
      // write chunks of at most the internal buffer size:
      int N = Math.min( bsize, NBYTES - pos );
      int nBytesWritten = line.write( buffer, pos, N );
      // debug output:
      if( nBytesWritten != 0 && debug ) {
        dump( "... bytes written=" + nBytesWritten + " pos=" + pos );
      }
      pos += nBytesWritten;
      System.out.println( " " + n_initial + " "+ pos + " " + nBytesWritten );
    }

    // waiting to finish
    // check available (free) space in samples:
    int n_remaining = ( bsize - line.available() ) / 2;
    // The bytes still queued are the buffer size minus the free space, and each sample is 2 bytes.
    // For example, bsize 8192 with 2192 free leaves 3000 samples, which at 8000 Hz means a 375 ms
    // sleep.
    int millis = (int)( 1000 * n_remaining / samplerate );
    msg( "-#- sound3: waiting for " + n_remaining + " samples, " + millis );
    try {
      Thread.sleep( millis );
    } catch( InterruptedException ie ) {
      msg( "-#- sleep interrupted! (how can this happen???)" );
    }
    if( waitExtraSecond ) {
      try {
        msg( "-#- waiting extra second to ensure draining the audio buffer..." );
        Thread.sleep( 1000 );
      } catch( InterruptedException ie ) {
        msg( "-#- sleep interrupted! (how can this happen???)" );
      }
    }
    msg( "-#- now closing the line..." );
    line.close();
  }

  /**
   * Queues half a buffer, then writes only when available() reports room for a whole chunk, so
   * each write returns without blocking on a full buffer.
   */
  public static void sound4( double[] samples, double samplerate )
  {
    byte[] buffer = double2PCM16( samples, false );
    int NBYTES = buffer.length;
    AudioFormat format = new AudioFormat( (float)samplerate, 16, 1, true, false );
    SourceDataLine line = null;
    DataLine.Info info = new DataLine.Info( SourceDataLine.class, format );
    int bsize = 0;
    int n_initial = 0;
    int pos = 0;
    try {
      line = (SourceDataLine)AudioSystem.getLine( info );
      line.open(format, BUFSIZE );
      bsize = line.getBufferSize();
      line.start();

      // The first write also starts pos, so the loop below continues from the bytes actually
      // accepted.
      n_initial = Math.min( bsize / 2, NBYTES );
      pos = line.write( buffer, 0, n_initial );

      System.out.println( "-#- got the line opened and started: " + line );
    } catch( Exception e ) {
      e.printStackTrace();
      return;
    }
    while( pos < NBYTES ) {
      // Chunks are half the actual buffer, or the remaining tail.
      int N = Math.min( bsize  / 2, NBYTES - pos );
      int n_avail = line.available();
      // When space is short, the method sleeps 100 ms and checks again instead of calling write.
      if( n_avail >= N ) {
        int nBytesWritten = line.write( buffer, pos, N );
        // debug output:
        if( nBytesWritten != 0 && debug ) {
          dump( "... bytes written=" + nBytesWritten + " pos=" + pos );
        }
        pos += nBytesWritten;
        System.out.println( " " + n_initial + " "+ pos + " " + nBytesWritten );
      } else {
        try {
          System.out.println( "-#- skipping, available= " + n_avail );
          Thread.sleep( 100 );
        } catch( InterruptedException iiee ) {
          // An interrupt ends the writing early. Bytes already queued still play during the timed
          // wait below.
          break;
        }
      }
    }

    // waiting to finish
    // check available (free) space in samples:
    int n_remaining = ( bsize - line.available() ) / 2;
    // Same estimate as in sound3: queued bytes divided by 2 give samples, converted to
    // milliseconds.
    int millis = (int)( 1000 * n_remaining / samplerate );
    msg( "-#- sound4: waiting for " + n_remaining + " samples, " + millis );
    try {
      Thread.sleep( millis );
    } catch( InterruptedException ie ) {
      msg( "-#- sleep interrupted! (how can this happen???)" );
    }
    if( waitExtraSecond ) {
      try {
        msg( "-#- waiting extra second to ensure draining the audio buffer..." );
        Thread.sleep( 1000 );
      } catch( InterruptedException ie ) {
        msg( "-#- sleep interrupted! (how can this happen???)" );
      }
    }
    msg( "-#- now closing the line..." );
    line.close();
  }


  /**
   * Streams a big-endian buffer with one write call, then waits a computed time plus an optional
   * second before closing.
   */
  public static void sound5( double[] samples, double samplerate )
  {

    if( prependHalfSecondOfSilence ) {
      // (int)(samplerate / 2) is the sample count of half a second, e.g. 22050 at 44100 Hz. The
      // replaced array is the one encoded below.
      samples = Array.concat( Array.zeros( (int)( samplerate / 2.0 ) ), samples );
    }

    // Big-endian is used both in the byte encoding and in the AudioFormat. The two must agree, or
    // every sample would play with its bytes swapped.
    boolean bigEndian = true;
    byte[] buffer = double2PCM16( samples, bigEndian );
    int NBYTES = buffer.length;
    System.out.println( "-#- double2PCM16 ok." );

    AudioFormat format = new AudioFormat( (float)samplerate, 16, 1, true, bigEndian );
    SourceDataLine line = null;
    DataLine.Info info = new DataLine.Info( SourceDataLine.class, format );
    int bsize = BUFSIZE;
    System.out.println( "-#- line/info acquired ok." );
    try {
      line = (SourceDataLine)AudioSystem.getLine( info );
      line.open(format, bsize );
      bsize = line.getBufferSize();

      System.out.println( "-#- line opened, actual buffer-size is: " + bsize);

      line.start();
      System.out.println( "-#- got the line opened and started: " + line );
    } catch( Exception e ) {
      e.printStackTrace();
      return;
    }

    int pos = 0;
    // write blocks until it has accepted the bytes, so the first call normally takes the whole
    // buffer. The loop only resumes after a partial write.
    pos = line.write( buffer, pos, NBYTES );
    System.out.println( "*** first write: " + pos );
    // Each retry continues at pos with the remaining byte count.
    while( pos < NBYTES ) {
      int nBytesWritten = line.write( buffer, pos, NBYTES - pos);
      pos += nBytesWritten;
      System.out.println( "*** bytes written= " + nBytesWritten + " pos= " + pos );
    }

    // waiting to finish
    // check available (free) space in samples:
    int n_remaining = ( bsize - line.available() ) / 2;
    int millis = (int)( 1000 * n_remaining / samplerate );
    msg( "-#- sound5: waiting for " + n_remaining + " samples, " + millis );
    try {
      Thread.sleep( millis );
    } catch( InterruptedException ie ) {
      msg( "-#- sleep interrupted! (how can this happen???)" );
    }
    if( waitExtraSecond ) {
      try {
        msg( "-#- waiting extra second to ensure draining the audio buffer..." );
        Thread.sleep( 1000 );
      } catch( InterruptedException ie ) {
        msg( "-#- sleep interrupted! (how can this happen???)" );
      }
    }
    msg( "-#- now closing the line..." );
    line.close();
  }



  /**
   * Loads the whole signal into a Clip instead of streaming, then blocks until playback ends and
   * closes the clip.
   */
  public static void sound6( double[] samples, double samplerate )
  {
    if( prependHalfSecondOfSilence ) {
      // Adds half a second of lead-in, as sound5 does when the flag is set.
      samples = Array.concat( Array.zeros( (int)( samplerate / 2.0 ) ), samples );
    }

    boolean bigEndian = true;
    byte[] buffer = double2PCM16( samples, bigEndian );
    int NBYTES = buffer.length;
    System.out.println( "-#- sound6: double2PCM16 ok." );

    AudioFormat format = new AudioFormat( (float)samplerate, 16, 1, true, bigEndian );

    System.out.println( "-#- sound6: converting to AudioInputStream... " );
    // The length is given in frames: 16-bit mono has 2 bytes per frame, so buffer.length / 2
    // equals the sample count.
    AudioInputStream ais = new AudioInputStream( new ByteArrayInputStream( buffer ), format, buffer.length / 2 );
    System.out.println( "-#- sound6: ok." );

    Clip clip = null;
    DataLine.Info info = new DataLine.Info( Clip.class, format );
    System.out.println( "-#- line/info acquired ok." );
    try {
      clip = (Clip)AudioSystem.getLine( info );

      // open reads the whole stream into the clip, so clip length tracks signal length.
      clip.open( ais );

      // start at beginning of clip: (not necessary)
      clip.setFramePosition( 0 );

      System.out.println( "-#- got the clip opened, now starting...: " + clip );
      clip.start();
      // The wait must come before close, because close stops a clip that is still playing.
      waitToFinish( clip );
      clip.close();

    } catch( Exception e ) {
      e.printStackTrace();
      return;
    }
    System.out.println( "-#- sound6: finished." );
  }

  private static void waitToFinish( Clip clip )
  {
    // A null clip returns at once without the extra delay.
    if( clip == null )
      return;

    // poll until the clip has played to its end; right after start it may not be active yet:
    while( clip.isActive() || clip.getFramePosition() < clip.getFrameLength() )
      try
      {
        // Polls every 50 ms. Interrupts are swallowed, so the loop keeps waiting until the end
        // condition holds.
        Thread.sleep( 50 );
      } catch( InterruptedException e )
      {
      }

    // A further 200 ms after the clip reports its end, before the caller closes it.
    int extraClipWait = 200;
    // extra waiting time:
    try
    {
      Thread.sleep( extraClipWait );
    } catch( InterruptedException e )
    {
    }
  }


  //
  // support for background playing
  //

  /** 
      Simple Thread which does background playing:
   */

  public static class BackgroundPlayer extends Thread
  {
    /**
     * The signal and rate are fixed at construction and handed unchanged to sound in run.
     */
    double samplerate;
    double[] samples;
    /**
     * Set by the constructor, startPlaying and stopPlaying. run does not read it.
     */
    boolean playing;
    final SoundUtils owner;
    
    /**
     * Stores the arguments only. Nothing plays until startPlaying calls start.
     */
    public BackgroundPlayer( SoundUtils utils, double[] _samples, double _samplerate )
    {
      owner = utils;
      playing = false;
      samplerate = _samplerate;
      samples = _samples;
      playing = true;
    }

    public void stopPlaying()
    {
      playing = false;
    }

    /**
     * Thread.start may only be called once per Thread object, so a player cannot be started a
     * second time.
     */
    public void startPlaying()
    {
      playing = true;
      start();
    }

    /**
     * Runs on the new thread and blocks that thread, not the caller, through the whole of sound6's
     * playback and wait.
     */
    public void run()
    {
      SoundUtils.sound( samples, samplerate );
    }

    /**
     * Prints a marker and the current stack trace to standard error.
     */
    public void notYet()
    {
      System.err.println( "notYet: " );
      Thread.dumpStack();
    }


  }

  /**
   * Returns a player that is already running. The caller can join it to wait for playback to end.
   */
  public static BackgroundPlayer soundInBackground( double[] samples, double samplerate )
  {
    BackgroundPlayer player = new BackgroundPlayer( new SoundUtils(), samples, samplerate );
    player.startPlaying();
    return player;
  }

  //
  // utility helpers
  //

  public static String dumpSample( byte[] buffer, int pos )
  {
    // Formats the four bytes from pos to pos + 3 as hex pairs, so pos + 3 must be within the
    // buffer.
    return ""
      + _hex( buffer[ pos + 0 ] ) + " "
      + _hex( buffer[ pos + 1 ] ) + " "
      + _hex( buffer[ pos + 2 ] ) + " "
      + _hex( buffer[ pos + 3 ] );
  }

  public final static String chars = "0123456789ABCDEFX";

  /**
   * Masking keeps both indices in 0 to 15, so a sign-extended byte like -1 still gives "FF".
   */
  public static String _hex( int b )
  {
    return ""
      + chars.charAt( ( b & 0xF0 ) >> 4 )
      + chars.charAt( ( b & 0x0F ) );
  }

  /**
   * Prints only while debug is set, unlike msg.
   */
  public static void dump( String s )
  {
    if( debug ) {
      System.out.println( s );
    }
  }

  /**
   * Prints unconditionally. The timed-wait messages in sound3, sound4 and sound5 always appear.
   */
  public static void msg( String s )
  {
    System.out.println( s );
  }
}
