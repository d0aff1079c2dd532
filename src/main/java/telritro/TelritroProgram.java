/*
 * Sets up the application's main window. It builds a menu bar whose items all report to one
 * MenuListener, and it shows a MainScreen sized to the frame's content area. A resize listener
 * keeps the frame at least minWidth by minHeight. While runningLabSession is false, the listener
 * rebuilds the MainScreen at the new size.
 */
package telritro;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import telritro.lab.LabSession;
import telritro.main.MainScreen;

public class TelritroProgram extends JFrame {
  /**
   * Space taken by window decorations and the menu bar; it is subtracted from the frame size to
   * get the size passed to MainScreen.
   */
  public static int borderWidth = 8;
  public static int borderHeight = 60;
  /**
   * The frame must be large enough for whichever of MainScreen and LabSession needs more room,
   * plus the borders.
   */
  static int minWidth =
    Math.max(MainScreen.minWidth,LabSession.minWidth)+borderWidth;
  static int minHeight =
    Math.max(MainScreen.minHeight,LabSession.minHeight)+borderHeight;
    
  MenuListener menuListener;
  boolean runningLabSession;
  /**
   * The current frame size, starting at the minimum and updated on every resize.
   */
  int width,height;
  
  public TelritroProgram(String title) {
    super(title); 
    setResizable(true);
    width=minWidth;
    height=minHeight;
        
    //Implement an inner class which extends WindowAdapter with 
    //the windowClosing method overriden.  Create an instance of 
    //this class, and add it to the JFrame as a WindowListener.          
    addWindowListener( new WindowAdapter() {
      // Closing the window ends the whole program with status 0.
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
            
    //Resize listener
    addComponentListener( new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        JFrame frame = (JFrame)e.getSource();
        width = frame.getWidth();
        height = frame.getHeight();
        
        //Prevent the user from shrinking windows below min width/height
        if(height<minHeight || width<minWidth) {
          if(width<minWidth) width = minWidth;
          if(height<minHeight) height = minHeight;
          // For example, a drag to minWidth minus 50 resets the width to minWidth, and the
          // MainScreen below is built minWidth minus 8 pixels wide.
          setSize(width,height);
        }
          
        //Change size of displayed contents (only if not running a session)
        if(!runningLabSession) {
          // A new MainScreen is built on every resize, but only while runningLabSession is false.
          MainScreen mainScreen = new MainScreen(menuListener,
            width-borderWidth,height-borderHeight);
          setContentPane(mainScreen); 
          validate();      
        }
      }
    });
    
    //Add the menu bar
    JMenuBar menubar = new JMenuBar();
    setJMenuBar(menubar);
            
    // The listener is created before any menu item so that all items share it; it is also given
    // handles to the Start, Stop and Edit Passwords items.
    menuListener = new MenuListener(this);
    JMenuItem menuItem;
            
    JMenu menu = new JMenu("Lab Session");
    menubar.add(menu);
            
    menuItem = new JMenuItem("Start Session");
    menuItem.setActionCommand("Start Session");
    menuItem.addActionListener(menuListener);
    menu.add(menuItem);
    menuListener.setStartSession(menuItem);
            
    menuItem = new JMenuItem("Stop Session");
    menuItem.setActionCommand("Stop Session");
    menuItem.addActionListener(menuListener);
    // Stop Session starts disabled, because no session is running when the program opens.
    menuItem.setEnabled(false);
    menu.add(menuItem);
    menuListener.setStopSession(menuItem);
            
    menu.addSeparator();
            
    menuItem = new JMenuItem("Edit Passwords");
    menuItem.setActionCommand("Edit Passwords");
    menuItem.addActionListener(menuListener);
    menu.add(menuItem);
    menuListener.setEditPasswords(menuItem);
            
    menu.addSeparator();
            
    menuItem = new JMenuItem("Exit");
    menuItem.setActionCommand("Exit");
    menuItem.addActionListener(menuListener);
    menu.add(menuItem);
            
    menu = new JMenu("Options");
    menubar.add(menu);
            
    menuItem = new JMenuItem("Frog");
    menuItem.setActionCommand("Frog");
    menuItem.addActionListener(menuListener);
    menu.add(menuItem);
        
    menuItem = new JMenuItem("Fly");
    menuItem.setActionCommand("Fly");
    menuItem.addActionListener(menuListener);
    menu.add(menuItem);
  
    menuItem = new JMenuItem("Miscellaneous");
    menuItem.setActionCommand("Miscellaneous");
    menuItem.addActionListener(menuListener);
    menu.add(menuItem);      

    // The glue takes up the spare space in the menu bar, which pushes the Help menu to the right
    // edge.
    menubar.add(Box.createHorizontalGlue());
            
    menu = new JMenu("Help");
    menubar.add(menu);
    
    menuItem = new JMenuItem("Instructions");
    menuItem.setActionCommand("Instructions");
    menuItem.addActionListener(menuListener);
    menu.add(menuItem);
      
    menuItem = new JMenuItem("About");
    menuItem.setActionCommand("About");
    menuItem.addActionListener(menuListener);
    menu.add(menuItem);

    //Show the opening scene
    runningLabSession = false;
    // The first screen gets the minimum content size, because width and height were set to the
    // minimums above.
    MainScreen mainScreen = new MainScreen(menuListener,
      width-borderWidth,height-borderHeight);
    setContentPane(mainScreen); 
        
  }
}
