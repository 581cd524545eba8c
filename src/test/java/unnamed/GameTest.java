/*
 * Boots the game once in MicroEmulator's Headless device; before each test, shared static state is
 * reset, and the test then walks the pay screens by pressing commands by their label. The stub SMS
 * Connection stands for payment: after letThrough(null) every send fails, and with a Vector each
 * message is recorded as "address text". press, flush and waitFor keep the test in step with the
 * display's event thread and with the SendTask and ReturnTask threads.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.cldc.sms.Connection;
import org.microemu.device.ui.CommandUI;

import main.MainMidlet;

// Runs the MIDlet in MicroEmulator's Headless device and drives its screens through their commands.
public class GameTest {
  private static MainMidlet midlet;
  private static DisplayAccess display;

  @BeforeClass
  public static void startGame() throws Exception {
    // --usesystemclassloader loads the MIDlet with the test's class loader, so the statics the
    // tests read and reset belong to the classes the game runs.
    Headless.main(new String[] {"--usesystemclassloader", "main.MainMidlet"});
    waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof MainMidlet);
    midlet = (MainMidlet)MIDletBridge.getCurrentMIDlet();
    display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    // startApp runs after Headless has started, so wait until it has built the battle and made it
    // current.
    waitFor(() -> midlet.battle != null && display.getCurrent() == midlet.battle);
  }

  // Each test starts on an unpaid battle screen with an empty record store, as at a first start.
  @Before
  public void freshBattle() throws Exception {
    try {
      // Deleting the store clears a kept unlock; the exception thrown when the store does not
      // exist yet is ignored.
      RecordStore.deleteRecordStore("zxc");
    } catch (RecordStoreException e) {
    }
    GameUnlockForm.finished = false;
    Connection.letThrough(null);
    BattleScreen.payScreenType = 0;
    midlet.battle.fullyUnlocked = false;
    display.setCurrent(midlet.battle);
    // flush lets showNotify run, which adds 激活 because fullyUnlocked is false; press finds no such
    // command before that.
    flush();
  }

  @Test
  public void startShowsTheBattle() {
    assertSame(midlet.battle, display.getCurrent());
    assertSame(midlet.battle, BattleScreen.instance);
  }

  @Test
  public void unlockSendsTheFreeAndPaidMessagesThenUnlocks() throws Exception {
    press("激活");
    assertTrue(text(), text().contains("1条免费短信和2条收费短信,2元/条,合计4元"));
    assertTrue(text(), text().contains("激活后畅玩全部关卡\n已发送0条，还需发送3条短信"));
    // Sends fail while letThrough is null, so the counter stays at 0 of 3.
    press("发送");
    assertTrue(text(), text().contains("已发送0条，还需发送3条短信"));

    Vector sent = new Vector();
    Connection.letThrough(sent);
    press("发送");
    assertTrue(text(), text().startsWith("已发送1条，还需发送2条短信"));
    press("发送");
    press("发送");
    // The free message comes first, to its own number, then the two paid ones, matching the "1
    // free and 2 paid" shown earlier.
    assertEquals(Arrays.asList("sms://1066888800 JH592019", "sms://1066888801 59201900000",
        "sms://1066888801 59201900000"), sent);
    waitFor(() -> display.getCurrent() == midlet.battle && midlet.battle.fullyUnlocked);
  }

  @Test
  public void reviveSendsThePaidMessagesThenGoesBackToTheBattle() throws Exception {
    press("复活");
    assertTrue(text(), text().startsWith("您已死亡,信息费2元,1元/条，共2条，合计2元"));
    assertTrue(text(), text().contains("复活后恢复全部生命继续战斗\n已发送0条，还需发送2条短信"));
    press("发送");
    assertTrue(text(), text().contains("已发送0条，还需发送2条短信"));

    Vector sent = new Vector();
    Connection.letThrough(sent);
    press("发送");
    press("发送");
    assertEquals(Arrays.asList("sms://1066888802 58500700000", "sms://1066888802 58500700000"), sent);
    waitFor(() -> display.getCurrent() == midlet.battle);
  }

  @Test
  public void declineRemindsThenResetsTheBattle() throws Exception {
    press("激活");
    press("返回");
    assertEquals("您还未完成付费，建议您继续付费", text());
    press("发送");
    assertTrue(text(), text().contains("已发送0条，还需发送3条短信"));
    press("返回");
    press("返回");
    waitFor(() -> display.getCurrent() == midlet.battle);
    // Leaving through the reminder leaves the battle at state 2 with no pay screen type.
    assertEquals(2, BattleScreen.instance.state);
    assertEquals(0, BattleScreen.payScreenType);
  }

  @Test
  public void paidUnlockIsKeptAcrossARestart() throws Exception {
    Connection.letThrough(new Vector());
    press("激活");
    press("发送");
    press("发送");
    press("发送");
    waitFor(() -> display.getCurrent() == midlet.battle && midlet.battle.fullyUnlocked);

    // Clears only the in-memory unlock; the record store keeps what the paid run saved, as after a
    // restart.
    GameUnlockForm.finished = false;
    midlet.battle.fullyUnlocked = false;
    Connection.letThrough(null);
    display.setCurrent(midlet.battle);
    flush();
    // Sends fail again here, so an unlock reached now comes from the stored record.
    press("激活");
    waitFor(() -> display.getCurrent() == midlet.battle && midlet.battle.fullyUnlocked);
  }

  @Test(expected = IOException.class)
  public void unknownPlanIsRefused() throws Exception {
    // The codes join to 59201900001, one digit off the unlock plan's 59201900000; the test expects
    // no plan for this key.
    SmsPlanLoader.load("592", "019", "00", "001", "4");
  }

  // Presses the current screen's command with this label and waits for the task it starts.
  private static void press(String label) {
    Displayable current = display.getCurrent();
    Vector commands = display.getCurrentUI().getCommandsUI();
    for (int i = 0; i < commands.size(); i++) {
      Command command = ((CommandUI)commands.elementAt(i)).getCommand();
      if (command.getLabel().equals(label)) {
        display.commandAction(command, current);
        try {
          // The first flush lets the command event start its task. Joining every live SendTask or
          // ReturnTask waits out its sends. The second flush handles the screen changes those
          // tasks queued.
          flush();
          for (Thread task : Thread.getAllStackTraces().keySet())
            if (task instanceof SendTask || task instanceof ReturnTask)
              task.join();
          flush();
        } catch (InterruptedException e) {
          throw new RuntimeException(e);
        }
        return;
      }
    }
    fail("no command " + label + " on " + current);
  }

  // Waits until the display has handled the events put before this call, such as setCurrent.
  private static void flush() throws InterruptedException {
    CountDownLatch done = new CountDownLatch(1);
    // callSerially runs after the events already queued, so the latch opens only once those events
    // are handled.
    display.getDisplay().callSerially(done::countDown);
    done.await();
  }

  private static String text() {
    // Assumes the current screen is a Form whose first item is a StringItem; anything else throws
    // ClassCastException.
    return ((StringItem)((Form)display.getCurrent()).get(0)).getText();
  }

  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Polls every 10 ms up to 500 times, about five seconds, then asserts the condition once more.
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
      Thread.sleep(10);
    assertTrue("timed out", condition.getAsBoolean());
  }
}
