/*
 * Entry point: startApp gets the Display, builds a BattleScreen around this MIDlet and shows it;
 * BattleScreen later switches screens through the public display.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.BattleScreen;

public class MainMidlet extends MIDlet {
  public Display display;
  public BattleScreen battle;

  protected void startApp() {
    display = Display.getDisplay(this);
    battle = new BattleScreen(this);
    display.setCurrent(battle);
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
  }
}
