package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import main.MainMidlet;

// The battle: its state, whether the game is unlocked, and the ways into the two pay screens.
public class BattleScreen extends Canvas implements CommandListener {
  /**
   * Static so the tasks can read which pay screen is open: 1 unlock, 2 revive, 0 none.
   */
  public static int payScreenType;
  public static boolean payScreenActive;
  /**
   * Set to the newest screen built; the tests read state through it.
   */
  public static BattleScreen instance;
  public boolean fullyUnlocked;
  public int state;
  private MainMidlet midlet;
  private Command unlockCommand = new Command("激活", Command.SCREEN, 1);
  private Command reviveCommand = new Command("复活", Command.SCREEN, 2);

  public BattleScreen(MainMidlet midlet) {
    this.midlet = midlet;
    instance = this;
    addCommand(reviveCommand);
    setCommandListener(this);
  }

  /**
   * Runs each time the canvas is shown, so the unlock command follows fullyUnlocked at that
   * moment.
   */
  protected void showNotify() {
    if (fullyUnlocked)
      removeCommand(unlockCommand);
    else
      addCommand(unlockCommand);
  }

  public void reset() {
    // With 0, a send started afterwards does nothing, and commandAction keeps the form hidden.
    payScreenType = 0;
    repaint();
  }

  protected void paint(Graphics g) {
    g.setColor(0x000000);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(0xFFFFFF);
    g.drawString("state: " + state, 4, 4, Graphics.TOP | Graphics.LEFT);
    g.drawString(fullyUnlocked ? "已激活" : "未激活", 4, 24, Graphics.TOP | Graphics.LEFT);
  }

  public void commandAction(Command command, Displayable displayable) {
    // Any command other than unlock, so revive, gives type 2.
    payScreenType = command == unlockCommand ? 1 : 2;
    payScreenActive = true;
    GameUnlockForm form = new GameUnlockForm(midlet);
    // MicroEmulator's Display.setCurrentItem, through which the form shows itself, does nothing.
    // A form that has already handed back to the battle (payScreenType 0) stays hidden.
    if (payScreenType != 0)
      midlet.display.setCurrent(form);
  }
}
