package matlab;

import jfig.utils.SetupManager;

/**
 * Stand-in for MATLAB hosting the browser: it puts a shell into the shared properties under
 * "MATLABSHELL", as MATLAB does, then starts html.Browser with the same arguments.
 */
public class MatlabLauncher {
    public static void main(String[] args) throws Exception {
        SetupManager.getProperties().put("MATLABSHELL", new MatlabShell());
        Class.forName("de.tordelio.informatik.tams.elearning.html.Browser")
             .getMethod("main", String[].class).invoke(null, (Object) args);
    }
}
