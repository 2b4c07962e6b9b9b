/*
 * MIDlet entry point that keeps one static reference to itself and one GameData, both set in the
 * constructor. The platform callbacks forward to that game: startApp makes it the current display
 * and calls showNotify, pauseApp pauses it, and destroyApp shuts it down before reporting
 * destruction.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MyMIDlet extends MIDlet {
  static MyMIDlet midlet;
  static GameData game;
  
  public MyMIDlet() {
    midlet = this;
    game = new GameData();
  }
  
  // 进入暂停app状态
  protected void pauseApp() {
    game.pauseGame();
  }
  
  // 退出app
  protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    game.shutdown();
    notifyDestroyed();
  }
  
  // 启动app，把game设为当前显示的界面，然后调用showNotify
  protected void startApp() throws MIDletStateChangeException {
    Display display = Display.getDisplay(midlet);
    display.setCurrent(game);
    game.showNotify();
  }
}
