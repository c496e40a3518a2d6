/*
 * Displays the text of the "line" parameter as a figure that the parser builds inside a viewer
 * bean. A double click opens a dialog, and its action commands replace the drawing. One parser
 * instance, configured once when the bean is built, serves both the first parse and every reparse.
 */
package de.tordelio.informatik.tams.elearning.applets;

import de.tordelio.informatik.tams.elearning.applets.gui.TexDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JApplet;

import jfig.gui.JFigViewerBean;
import jfig.objects.FigCompound;
import jfig.utils.LP2;

public class TexApplet extends JApplet {
   
   JFigViewerBean comp;
   TexDialog dialog;
   
   /** our latex parser... */
   private LP2 parser  = new LP2();

	public void init() {
      final String text = getParameter("line");

      comp = createComponentForTexString(text);
      comp.getFigCanvas().getComponent().addMouseListener(
         new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
               if (e.getClickCount() > 1) {
                  // The dialog is created once and keeps its listener, so later double clicks only
                  // show it again.
                  if (dialog == null) {
         				dialog = new TexDialog(text);
                     dialog.addActionListener(
                        new ActionListener() {
                           public void actionPerformed(ActionEvent e) {
                              reparse(comp, e.getActionCommand());
                           }
                        }
                     );
                  }
                  dialog.show(null);
               }
            }
         }
      );

      getContentPane().add(comp);
   }

   private JFigViewerBean createComponentForTexString(String s) {
      JFigViewerBean bean = new JFigViewerBean();
		bean.setGridMode(0);
      bean.setShowRulers(false);
		bean.getFigCanvas().changeRubberbandMode(0);
		bean.setAntiAlias(true);
		bean.setPreferredSize(new Dimension(200,50));
      bean.doZoom11();

      // These settings stay on the shared parser, so reparsed text keeps the same font, size and
      // color.
      parser.setFontIndex(2);
      parser.setFontPtSize(17);
      parser.setColorIndex(0);
      parser.setEnableDisplayBoxes(false);
      parser.setEnableDumpTokens(false);

      parse(bean, s);
      return bean;
   }
   
   final void reparse(JFigViewerBean comp, String s) {
      parse(comp, s);
      comp.invalidate();
   }   
   
   private void parse(JFigViewerBean bean, String s) {
      parser.parse(s);

      FigCompound compound = new FigCompound();
      parser.convertToFig(compound);            
      compound.setTrafo(bean.getFigCanvas().getTrafo());
      // Shifts the compound by a fixed offset before its bounding box is measured.
      compound.move(300,900);
      compound.update_bbox();
      
      // Size is the box extent divided by 32 plus a margin of 20; for example, a box 3200 wide
      // gives 20 + 100 = 120.
      int w = 20 + (compound.getBbox().getXr()-compound.getBbox().getXl())/32;
      int h = 20 + (compound.getBbox().getYb()-compound.getBbox().getYt())/32;
      bean.setPreferredSize(new Dimension(w, h));
      bean.setMinimumSize(new Dimension(w, h));
      // Removes the previous drawing so that only the latest compound is shown.
      bean.getObjectList().deleteAll();
      bean.getObjectList().insert( compound );
      bean.doFullRedraw();      
   }
}
