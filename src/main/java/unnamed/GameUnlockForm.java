/*
 * Charges for unlocking the game or reviving the player through a sequence of text messages,
 * picking the flow from BattleScreen.payScreenType (1 unlocks, 2 revives). The constructor
 * restores saved unlock progress, loads an SmsPlan, starts a polling thread and shows the price
 * screen. Each send goes through the static helpers sendUnlock or sendRevive: prepareSms, then the
 * sending screen, then sendSms, then advanceUnlock or advanceRevive, which move sentCount and
 * stage forward and redraw. Progress lives in static fields shared by every instance, and only the
 * unlock flow is written to the record store. The run loop watches the finished flags every 100 ms
 * and switches the display back to midlet.battle.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import main.MainMidlet;

public final class GameUnlockForm extends Form implements Runnable, CommandListener { 
  /**
   * Index of the screen last passed to showScreen. commandAction reads it to decide what the send
   * key does.
   */
  private int mode;
  private MainMidlet midlet;
  /**
   * Messages sent successfully in the current sequence, counting the extra first message when the
   * plan has free text. It is reset to 0 on completion and shared by both the unlock and revive
   * flows.
   */
  private static int sentCount;
  /**
   * Set by setPending. The run loop consumes it and returns to a reset battle if the unlock is
   * still unfinished.
   */
  private boolean needsCheck;
  /**
   * Result of the last sendSms call. advanceUnlock and advanceRevive read it and clear it on
   * success.
   */
  private boolean sendSucceeded;
  /**
   * Follows sentCount after each successful send. A value of 0 makes showScreen draw the full
   * price text, and any other value draws only the progress line.
   */
  private static int stage;
  private SmsPlan unlockPlan;
  private SmsPlan revivePlan;
  /**
   * True when the plan has no free text, so no extra first message is sent and the target count is
   * unlockTotal instead of unlockTotal + 1.
   */
  private static boolean unlockPaidOnly;
  private static boolean revivePaidOnly;
  private String unlockInfoText;
  private String reviveInfoText;
  private static String smsText;
  private static String smsAddress;
  /**
   * Outcome of the last sendSms, also its return value.
   */
  private static boolean smsSent;
  private static String unlockContent;
  private static String unlockNumber;
  private static String reviveContent;
  private static String reviveNumber;
  private static String unlockFooter;
  private static String reviveFooter;
  private static int unlockTotal;
  private static int reviveTotal;
  private Command sendCommand;
  private Command backCommand;
  /**
   * Becomes true once the unlock sequence completes. It is persisted, so a restart sees it through
   * loadState.
   */
  public static boolean finished = false;
  /**
   * Set when a revive sequence completes. run clears it after returning to battle, so every revive
   * needs a new sequence.
   */
  private static boolean reviveFinished = false;

  public GameUnlockForm(MainMidlet midlet) {
    super("");
    
    this.midlet = midlet;
    // Stage starts at 0 in case no record exists. loadState overwrites it when a saved record is
    // found.
    stage = 0;
    loadState();
    System.out.println("===== " + finished);
    switch(BattleScreen.payScreenType) {
      case 1:
        // A plan is loaded only when no paid sequence is in progress. When resuming, unlockPlan
        // stays null and the later screens use the content, number, footer and total restored by
        // loadState.
        if (stage == 0)
          try {
            unlockPlan = SmsPlanLoader.load("592", "019", "00", "000", "4");
            unlockTotal = unlockPlan.getCount();
            unlockContent = unlockPlan.getContent();
            unlockNumber = unlockPlan.getNumber();
            unlockInfoText = unlockPlan.getFreeText();
            unlockFooter = unlockPlan.getFooter();
            System.out.println("m_free = " + unlockInfoText);
            // A null free text selects paid-only mode. Otherwise one extra message goes to the
            // plan's free number first.
            if (unlockInfoText == null)
              unlockPaidOnly = true;
            else
              unlockPaidOnly = false;

            System.out.println("m_num = " + unlockTotal);
            System.out.println("b_free++++++++++" + unlockPaidOnly);
            // Persists the freshly loaded plan, so a restart resumes with the same number, content
            // and total.
            saveState();
          } catch (Exception e) {
            e.printStackTrace();
            // Leaving here skips starting the thread and drawing the screen, so the form stays
            // empty.
            return;
          }
        break;

      case 2:
        try {
          // Revive always starts a fresh sequence. The shared counters are reset, and
          // advanceRevive never saves state.
          revivePlan = SmsPlanLoader.load("585", "007", "00", "000", "2");
          GameUnlockForm.sentCount = 0;
          GameUnlockForm.stage = 0;
          GameUnlockForm.revivePaidOnly = false;
          reviveTotal = revivePlan.getCount();
          reviveContent = revivePlan.getContent();
          reviveNumber = revivePlan.getNumber();
          reviveInfoText = revivePlan.getFreeText();
          reviveFooter = revivePlan.getFooter();
          System.out.println("m_free1 = " + reviveInfoText);
          if (reviveInfoText == null)
            revivePaidOnly = true;
          else
            revivePaidOnly = false;

        } catch (Exception e) {
          e.printStackTrace();
          return;
        }
        break;

      default:
        break;
    }
    // The polling thread starts before the first screen is drawn and keeps running for the life of
    // the application.
    new Thread(this).start();
    showScreen(0);
  }

  /**
   * Removes any earlier commands before adding new ones, so repeated calls do not pile up
   * duplicate soft keys. The parameter is ignored.
   */
  private void setupCommands(int param) {
    if (sendCommand != null) {
      removeCommand(sendCommand);
      sendCommand = null;
    }
    if (backCommand != null) {
      removeCommand(backCommand);
      backCommand = null;
    }
    sendCommand = new Command("发送", Command.OK, 1);
    backCommand = new Command("返回", Command.BACK, 2);
    addCommand(sendCommand);
    addCommand(backCommand);
    setCommandListener(this);
  }

  /**
   * Screen 0 shows price and progress, 1 shows the sending notice and 3 shows the unpaid notice.
   * Screen 2 and any other value draw nothing but are still recorded in mode.
   */
  private void showScreen(int screen) {
    switch(screen) {
    case 0:
      try {
        StringBuffer content;

        switch(BattleScreen.payScreenType) {
        case 1:
          setCommandListener(this);
          deleteAll();
          content = new StringBuffer();

          // The full description appears only before the first successful send. After that, only
          // the count and the footer are shown.
          if (stage == 0) {
            if (unlockPaidOnly) {
              try {
                // The empty catches mean that a failure while building one sentence only leaves
                // that sentence out of the text.
                content.append("马上激活史上最劲爆的格斗游戏,超爽的游戏体验,超酷的游戏画面,劲爆的游戏感受尽在其中！激活所有关卡信息费" + unlockPlan.getPrice() + "元/条，共" + unlockPlan.getCount() + "条，合计4元，不含通信费。点击“确定”开始享受服务，返回则不扣费。客服电话：010-12345678" + "\n");
              } catch (Exception e) {
              }

              content.append(unlockPlan.getFooter()).append("\n");
              try {
                // The remaining count is unlockTotal - sentCount. For example, with a total of 4
                // and 1 sent, it shows 3 remaining.
                content.append("已发送" + sentCount + "条，还需发送" + (unlockTotal - sentCount) + "条短信" + "\n\n");
              } catch (Exception e) {
              }
            } else {
              try {
                content.append("马上激活史上最劲爆的格斗游戏,超爽的游戏体验,超酷的游戏画面,劲爆的游戏感受尽在其中！激活所有关卡需要发送1条免费短信和" + unlockPlan.getCount() + "条收费短信," + unlockPlan.getPrice() + "元/条,合计4元（不含通讯费）。点击“确定”开始享受服务，返回则不扣费。客服电话：010-12345678" + "\n");
              } catch (Exception e) {
              }

              content.append(unlockPlan.getFooter()).append("\n");
              try {
                // One is added for the extra first message. With a total of 4 and 0 sent, it shows
                // 5 remaining.
                content.append("已发送" + sentCount + "条，还需发送" + (unlockTotal - sentCount + 1) + "条短信,第一条免费短信是用来接收免费游戏信息" + "\n\n");
              } catch (Exception e) {
              }

            }

          }
          else if (unlockPaidOnly) {
            try {
              content.append("已发送" + sentCount + "条，还需发送" + (unlockTotal - sentCount) + "条短信" + "\n");
            } catch (Exception e) {
            }

            content.append(unlockFooter).append("\n");
          }
          else {
            try {
              content.append("已发送" + sentCount + "条，还需发送" + (unlockTotal - sentCount + 1) + "条短信,第一条免费短信是用来接收免费游戏信息" + "\n");
            } catch (Exception e) {
            }

            content.append(unlockFooter).append("\n");
          }

          append(content.toString());
          // Puts the single string item just appended on the display, bringing this form to the
          // front.
          midlet.display.setCurrentItem(get(0));
          break;

        case 2:
          setCommandListener(this);
          deleteAll();
          content = new StringBuffer();

          if (stage == 0) {
            if (!revivePaidOnly) {
              try {
                content.append("您已死亡,需要发送1条免费短信和" + revivePlan.getCount() + "条收费短信," + revivePlan.getPrice() + "元/条,合计2元（不含通讯费）。即可恢复全部生命继续战斗！点击“确定”开始享受服务，返回则不扣费。客服电话：010-12345678" + "\n");
              } catch (Exception e) {
              }

              content.append(reviveFooter).append("\n");
              try {
                // As for unlock, the free-text mode counts one extra message: with reviveTotal 2
                // and 0 sent, it shows 3.
                content.append("已发送" + sentCount + "条，还需发送" + (reviveTotal - sentCount + 1) + "条短信,第一条免费短信是用来接收免费游戏信息" + "\n\n");
              } catch (Exception e) {
              }

            }
            else {
              try {
                content.append("您已死亡,信息费2元," + revivePlan.getPrice() + "元/条，共" + revivePlan.getCount() + "条，合计2元，不含通信费。即可恢复全部生命继续战斗！点击“确定”开始享受服务，返回则不扣费。客服电话：010-12345678" + "\n");
              } catch (Exception e) {
              }

              content.append(reviveFooter).append("\n");
              try {
                content.append("已发送" + sentCount + "条，还需发送" + (reviveTotal - sentCount) + "条短信" + "\n\n");
              } catch (Exception e) {
              }

            }

          }
          else if (revivePaidOnly) {
            try {
              content.append("已发送" + sentCount + "条，还需发送" + (reviveTotal - sentCount) + "条短信" + "\n");
            } catch (Exception e) {
            }

            content.append(reviveFooter).append("\n");
          } else {
            try {
              content.append("已发送" + sentCount + "条，还需发送" + (reviveTotal - sentCount + 1) + "条短信，第一条免费短信是用来接收免费游戏信息。" + "\n");
            } catch (Exception e) {
            }

            content.append(reviveFooter).append("\n");
          }

          append(content.toString());
          midlet.display.setCurrentItem(get(0));
        }

      } catch (Exception e) {
        e.printStackTrace();
      }

      // Screen 0 always ends with fresh send and back commands bound to this form.
      setupCommands(0);
      break;

    case 1:
      try {
        StringBuffer content;

        // No commands are reset here, so the earlier send and back keys stay. commandAction
        // ignores send while mode is 1.
        deleteAll();
        content = new StringBuffer();
        content.append("正在发送信息");
        append(content.toString());
        midlet.display.setCurrentItem(get(0));

      } catch (Exception e) {
      }

      break;

    case 2:
    default:
      break;
    case 3:
      try {
        StringBuffer content;

        setCommandListener(this);
        deleteAll();
        content = new StringBuffer();
        // Shown through showUnpaid. Pressing send from this screen returns to the price screen.
        content.append("您还未完成付费，建议您继续付费");

        append(content.toString());
        midlet.display.setCurrentItem(get(0));

      } catch (Exception e) {
      }

      setupCommands(0);
    }

    // Recorded after drawing, so commandAction routes keys by the screen now visible.
    mode = screen;
  }

  public final void commandAction(Command command, Displayable displayable) {
    // Back is handed to a ReturnTask thread whatever screen is shown.
    if (command == backCommand) {
      new ReturnTask(this).start();
      return;
    }

    if (command == sendCommand) {
      // Sending runs in a SendTask thread so the UI callback is not blocked. The sending screen
      // (mode 1) ignores send, so a second send cannot start during one in progress.
      switch(mode) {
      case 0:
        new SendTask(this).start();
        break;

      case 2:
      case 3:
        showScreen(0);
        break;

      case 1:
      }
    }
  }

  /**
   * Each case handles the current sentCount. On success it adds one and compares the new count
   * with the target, unlockTotal + 1 with free text or unlockTotal otherwise. Reaching the target
   * clears payScreenActive, sets finished and resets the counters. Otherwise stage follows the
   * count. Example with free text and unlockTotal 2: 0→1 (stage 1), 1→2 (stage 2), then 2→3 equals
   * 3, so the sequence finishes.
   */
  private void advanceUnlock() {
    if (!unlockPaidOnly) {
      // The first free message counts as one extra send.
      switch(GameUnlockForm.sentCount) {
      case 0:
        // A failed send leaves sentCount unchanged, so the next press retries the same message.
        if (sendSucceeded) {
          GameUnlockForm.sentCount = 1;
          if (1 == unlockTotal + 1) {
            BattleScreen.payScreenActive = false;
            GameUnlockForm.finished = true;
            GameUnlockForm.sentCount = 0;
            GameUnlockForm.stage = 0;
            sendSucceeded = false;
            GameUnlockForm.unlockPaidOnly = false;
          } else {
            GameUnlockForm.sentCount = 1;
            GameUnlockForm.stage = 1;
            sendSucceeded = false;
          }
        }

        // Saved after every attempt, so progress, or the completed state with zeroed counters,
        // survives a restart.
        saveState();
        // In cases 0 to 3, sendSucceeded is false here on every path, so the price screen is
        // redrawn whenever the sequence is still open, including after a failure.
        if ((!GameUnlockForm.finished) && (!sendSucceeded)) {
          showScreen(0);
        }

        break;

      case 1:
        if (sendSucceeded) {
          GameUnlockForm.sentCount = 2;
          if (2 == unlockTotal + 1) {
            BattleScreen.payScreenActive = false;
            GameUnlockForm.finished = true;
            GameUnlockForm.sentCount = 0;
            GameUnlockForm.stage = 0;
            sendSucceeded = false;
            GameUnlockForm.unlockPaidOnly = false;
          } else {
            GameUnlockForm.sentCount = 2;
            GameUnlockForm.stage = 2;
            sendSucceeded = false;
          }
        }

        saveState();
        if ((!GameUnlockForm.finished) && (!sendSucceeded)) {
          showScreen(0);
        }

        break;

      case 2:
        if (sendSucceeded) {
          GameUnlockForm.sentCount = 3;
          if (3 == unlockTotal + 1) {
            BattleScreen.payScreenActive = false;
            GameUnlockForm.finished = true;
            GameUnlockForm.sentCount = 0;
            GameUnlockForm.stage = 0;
            sendSucceeded = false;
            GameUnlockForm.unlockPaidOnly = false;
          } else {
            GameUnlockForm.sentCount = 3;
            GameUnlockForm.stage = 3;
            sendSucceeded = false;
          }
        }

        saveState();
        if ((!GameUnlockForm.finished) && (!sendSucceeded)) {
          showScreen(0);
        }

        break;

      case 3:
        if (sendSucceeded) {
          GameUnlockForm.sentCount = 4;
          if (4 == unlockTotal + 1) {
            BattleScreen.payScreenActive = false;
            GameUnlockForm.finished = true;
            GameUnlockForm.sentCount = 0;
            GameUnlockForm.stage = 0;
            sendSucceeded = false;
            GameUnlockForm.unlockPaidOnly = false;
          } else {
            GameUnlockForm.sentCount = 4;
            GameUnlockForm.stage = 4;
            sendSucceeded = false;
          }
        }

        saveState();
        if ((!GameUnlockForm.finished) && (!sendSucceeded)) {
          showScreen(0);
        }

        break;

      // With free text, case 4 is the last count handled, so the longest sequence this supports is
      // five messages, with unlockTotal 4.
      case 4:
        if (sendSucceeded) {
          GameUnlockForm.sentCount = 5;
          if (5 == unlockTotal + 1) {
            BattleScreen.payScreenActive = false;
            GameUnlockForm.finished = true;
            GameUnlockForm.sentCount = 0;
            GameUnlockForm.stage = 0;
            sendSucceeded = false;
            GameUnlockForm.unlockPaidOnly = false;
          }
        }

        saveState();
        if ((!GameUnlockForm.finished) && (!sendSucceeded))
          showScreen(0);
        break;
      }

    } else {
      // Same progression without the extra message. Because sendUnlock sends only while sentCount
      // is 0 to 3 in this mode, at most four messages go out.
      switch(GameUnlockForm.sentCount) {
      case 0:
        if (sendSucceeded) {
          GameUnlockForm.sentCount = 1;
          if (1 == unlockTotal) {
            BattleScreen.payScreenActive = false;
            GameUnlockForm.finished = true;
            GameUnlockForm.sentCount = 0;
            GameUnlockForm.stage = 0;
            sendSucceeded = false;
            GameUnlockForm.unlockPaidOnly = false;
          } else {
            GameUnlockForm.sentCount = 1;
            GameUnlockForm.stage = 1;
            sendSucceeded = false;
          }
        }

        saveState();
        if ((!GameUnlockForm.finished) && (!sendSucceeded)) {
          showScreen(0);
        }

        break;

      case 1:
        if (sendSucceeded) {
          GameUnlockForm.sentCount = 2;
          if (2 == unlockTotal) {
            BattleScreen.payScreenActive = false;
            GameUnlockForm.finished = true;
            GameUnlockForm.sentCount = 0;
            GameUnlockForm.stage = 0;
            sendSucceeded = false;
            GameUnlockForm.unlockPaidOnly = false;
          } else {
            GameUnlockForm.sentCount = 2;
            GameUnlockForm.stage = 2;
            sendSucceeded = false;
          }
        }

        saveState();
        if ((!GameUnlockForm.finished) && (!sendSucceeded)) {
          showScreen(0);
        }

        break;

      case 2:
        if (sendSucceeded) {
          GameUnlockForm.sentCount = 3;
          if (3 == unlockTotal) {
            BattleScreen.payScreenActive = false;
            GameUnlockForm.finished = true;
            GameUnlockForm.sentCount = 0;
            GameUnlockForm.stage = 0;
            sendSucceeded = false;
            GameUnlockForm.unlockPaidOnly = false;
          } else {
            GameUnlockForm.sentCount = 3;
            GameUnlockForm.stage = 3;
            sendSucceeded = false;
          }
        }

        saveState();
        if ((!GameUnlockForm.finished) && (!sendSucceeded)) {
          showScreen(0);
        }

        break;

      case 3:
        if (sendSucceeded) {
          GameUnlockForm.sentCount = 4;
          if (4 == unlockTotal) {
            BattleScreen.payScreenActive = false;
            GameUnlockForm.finished = true;
            GameUnlockForm.sentCount = 0;
            GameUnlockForm.stage = 0;
            sendSucceeded = false;
            GameUnlockForm.unlockPaidOnly = false;
          } else {
            GameUnlockForm.sentCount = 4;
            GameUnlockForm.stage = 4;
            sendSucceeded = false;
          }
        }

        saveState();
        if ((!GameUnlockForm.finished) && (!sendSucceeded)) {
          showScreen(0);
        }

        break;

      case 4:
        if (sendSucceeded) {
          GameUnlockForm.sentCount = 5;
          if (5 == unlockTotal) {
            BattleScreen.payScreenActive = false;
            GameUnlockForm.finished = true;
            GameUnlockForm.sentCount = 0;
            GameUnlockForm.stage = 0;
            sendSucceeded = false;
            GameUnlockForm.unlockPaidOnly = false;
          } else {
            GameUnlockForm.sentCount = 5;
            GameUnlockForm.stage = 5;
            sendSucceeded = false;
          }
        }

        saveState();
        if ((!GameUnlockForm.finished) && (!sendSucceeded)) {
          showScreen(0);
        }

        break;
      }
    }
  }

  /**
   * Mirrors advanceUnlock for revival against reviveTotal, but sets reviveFinished and never
   * saves, so revive progress is kept only in memory.
   */
  private void advanceRevive() {
    if (!revivePaidOnly) {
      switch(GameUnlockForm.sentCount) {
      case 0:
        if (sendSucceeded) {
          GameUnlockForm.sentCount = 1;
          if (1 == reviveTotal + 1) {
            BattleScreen.payScreenActive = false;
            GameUnlockForm.reviveFinished = true;
            GameUnlockForm.sentCount = 0;
            GameUnlockForm.stage = 0;
            sendSucceeded = false;
            GameUnlockForm.revivePaidOnly = false;
          } else {
            GameUnlockForm.sentCount = 1;
            GameUnlockForm.stage = 1;
            sendSucceeded = false;
          }
        }

        // Redraws the price screen with the updated count when the sequence is not yet complete.
        if ((!GameUnlockForm.reviveFinished) && (!sendSucceeded)) {
          showScreen(0);
        }

        break;

      case 1:
        if (sendSucceeded) {
          GameUnlockForm.sentCount = 2;
          if (2 == reviveTotal + 1) {
            BattleScreen.payScreenActive = false;
            GameUnlockForm.reviveFinished = true;
            GameUnlockForm.sentCount = 0;
            GameUnlockForm.stage = 0;
            sendSucceeded = false;
            GameUnlockForm.revivePaidOnly = false;
          } else {
            GameUnlockForm.sentCount = 2;
            GameUnlockForm.stage = 2;
            sendSucceeded = false;
          }
        }

        if ((!GameUnlockForm.reviveFinished) && (!sendSucceeded)) {
          showScreen(0);
        }

        break;

      case 2:
        if (sendSucceeded) {
          GameUnlockForm.sentCount = 3;
          if (3 == reviveTotal + 1) {
            BattleScreen.payScreenActive = false;
            GameUnlockForm.reviveFinished = true;
            GameUnlockForm.sentCount = 0;
            GameUnlockForm.stage = 0;
            sendSucceeded = false;
            GameUnlockForm.revivePaidOnly = false;
          } else {
            GameUnlockForm.sentCount = 3;
            GameUnlockForm.stage = 3;
            sendSucceeded = false;
          }
        }

        // After the third message (count 2), this case redraws nothing.
        break;
      }

    } else {
      switch(GameUnlockForm.sentCount) {
      case 0:
        if (sendSucceeded) {
          GameUnlockForm.sentCount = 1;
          if (1 == reviveTotal) {
            BattleScreen.payScreenActive = false;
            GameUnlockForm.reviveFinished = true;
            GameUnlockForm.sentCount = 0;
            GameUnlockForm.stage = 0;
            sendSucceeded = false;
            GameUnlockForm.revivePaidOnly = false;
          } else {
            GameUnlockForm.sentCount = 1;
            GameUnlockForm.stage = 1;
            sendSucceeded = false;
          }
        }

        if ((!GameUnlockForm.reviveFinished) && (!sendSucceeded)) {
          showScreen(0);
        }

        break;

      case 1:
        if (sendSucceeded) {
          GameUnlockForm.sentCount = 2;
          if (2 == reviveTotal) {
            BattleScreen.payScreenActive = false;
            GameUnlockForm.reviveFinished = true;
            GameUnlockForm.sentCount = 0;
            GameUnlockForm.stage = 0;
            sendSucceeded = false;
            GameUnlockForm.revivePaidOnly = false;
          } else {
            GameUnlockForm.sentCount = 2;
            GameUnlockForm.stage = 2;
            sendSucceeded = false;
          }
        }
        break;
      }
    }
  }

  /**
   * Polls every 100 ms for ever. The InterruptedException is caught inside the loop, so the loop
   * keeps going.
   */
  public final void run() {
    while (true)
      try {
        Thread.sleep(100);

        switch(BattleScreen.payScreenType) {
        case 1:
          if (GameUnlockForm.finished) {
            // Resetting payScreenType to 0 stops this branch from firing again on later ticks. The
            // battle is marked fully unlocked and shown.
            BattleScreen.payScreenType = 0;
            BattleScreen.payScreenActive = false;
            midlet.battle.fullyUnlocked = true;
            midlet.display.setCurrent(midlet.battle);
          }
          break;

        case 2:
          if (GameUnlockForm.reviveFinished) {
            // The flag is cleared before returning, so the next death needs a new revive sequence.
            GameUnlockForm.reviveFinished = false;
            BattleScreen.payScreenType = 0;
            midlet.display.setCurrent(midlet.battle);
          }
          break;

        default:
          break;
        }

        // Only a request made through setPending leads to the check below.
        if (!needsCheck)
          continue;
        // Without a completed unlock, the battle is reset, its state set to 2 and shown again. A
        // finished unlock just drops the request.
        if (!GameUnlockForm.finished) {
          BattleScreen.instance.reset();
          BattleScreen.instance.state = 2;
          BattleScreen.payScreenActive = false;
          midlet.display.setCurrent(midlet.battle);
        }
        needsCheck = false;
      }
      catch (InterruptedException e) {
        e.printStackTrace();
      }
  }

  /**
   * Synchronized on this form, but the fields it writes are static and shared with every instance.
   */
  private synchronized void prepareSms(String number, String text) {
    smsAddress = "sms://" + number;
    // A null or empty text is replaced by a fixed warning, so the payload is never empty.
    if ((text == null) || (text.equals("")))
      text = "[WARN] Error formatted message!";

    smsText = text;
    System.out.println("[SMS] " + text);
    // Cleared before each send, so a stale success cannot leak into the next result.
    smsSent = false;
  }

  // Builds the text message on an SMS connection and reports the result.
  private static boolean sendSms() {
    MessageConnection smsConnection = null;
    try {
      smsConnection = (MessageConnection)Connector.open(smsAddress);

      TextMessage message = (TextMessage)smsConnection.newMessage(MessageConnection.TEXT_MESSAGE);

      message.setAddress(smsAddress);
      message.setPayloadText(smsText);
      smsConnection.send(message);

      smsSent = true;
      System.out.println("[SMS] 发送成功");
    }
    catch (IOException e) {
      smsSent = false;
      System.out.println("[SMS] 发送失败");
    } catch (IllegalMonitorStateException e) {
      smsSent = false;
      System.out.println("[SMS] 发送失败");
    } catch (SecurityException e) {
      smsSent = false;
      System.out.println("[SMS] 发送失败");
    } catch (Exception e) {
      smsSent = false;
      System.out.println("[SMS] 发送失败");
    } finally {
      // The connection is closed on success and on failure. A close error is only logged and does
      // not change the result.
      if (smsConnection != null)
        try {
          smsConnection.close();
        } catch (IOException e) {
          System.out.println("[SMS] Close SMS connection error caught!");
          e.printStackTrace();
        }
    }
    return smsSent;
  }

  /**
   * Record layout: finished, sentCount, stage, the unlock content, number and footer, unlockTotal,
   * stage again and unlockPaidOnly. loadState reads the same order, so both methods must change
   * together.
   */
  private static void saveState() {
    RecordStore recordStore = null;
    try {
      recordStore = RecordStore.openRecordStore("zxc", true);

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      dos.writeBoolean(finished);
      System.out.println("保存");
      dos.writeInt(sentCount);
      dos.writeInt(stage);
      // writeUTF throws on a null string. The empty catch then leaves the stored record as it was.
      dos.writeUTF(unlockContent);
      dos.writeUTF(unlockNumber);
      dos.writeUTF(unlockFooter);
      dos.writeInt(unlockTotal);
      dos.writeInt(stage);
      dos.writeBoolean(unlockPaidOnly);
      byte[] data = baos.toByteArray();

      // The first record added to a new store gets id 1, which is the id setRecord and loadState
      // use afterwards.
      if (recordStore.getNumRecords() == 0)
        recordStore.addRecord(data, 0, data.length);
      else {
        recordStore.setRecord(1, data, 0, data.length);
      }

      dos.close();
      recordStore.closeRecordStore();
    } catch (Exception e) {
    }
  }

  /**
   * Returns false when there is no record or reading fails. A failure part way through can leave
   * some fields already overwritten.
   */
  private static boolean loadState() {
    System.out.println("load");
    RecordStore recordStore = null;
    try {
      recordStore = RecordStore.openRecordStore("zxc", true);

      // On first run, the defaults set in the constructor and the field initialisers stay in
      // place.
      if (recordStore.getNumRecords() == 0) {
        return false;
      }

      byte[] data = recordStore.getRecord(1);
      DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
      finished = dis.readBoolean();
      sentCount = dis.readInt();
      stage = dis.readInt();
      unlockContent = dis.readUTF();
      unlockNumber = dis.readUTF();
      unlockFooter = dis.readUTF();
      unlockTotal = dis.readInt();
      // Stage is read twice, matching the two writes, and the second value is the one kept.
      stage = dis.readInt();
      unlockPaidOnly = dis.readBoolean();

      dis.close();
      recordStore.closeRecordStore();
      System.gc();
      return true;
    } catch (Exception e) {
      System.out.println("load save is Error:");
      e.printStackTrace();
    }return false;
  }

  /**
   * Static accessors that let helper threads reach this form. The second parameter of showUnpaid
   * and setPending is ignored.
   */
  static int getMode(GameUnlockForm form) {
    return form.mode;
  }

  static void showUnpaid(GameUnlockForm form, int dummy) {
    form.showScreen(3);
  }

  static void setPending(GameUnlockForm form, boolean dummy) {
    // Read and cleared by the run loop on its next tick.
    form.needsCheck = true;
  }

  /**
   * Runs on the calling thread and blocks during sendSms. With free text, sentCount 0 sends the
   * plan's free text to its free number. Every other count sends the stored content to the stored
   * number. Counts without a case do nothing.
   */
  static void sendUnlock(GameUnlockForm form) {
    if (!unlockPaidOnly) {
      switch(GameUnlockForm.sentCount) {
      case 0:
        form.prepareSms(form.unlockPlan.getFreeNumber(), form.unlockPlan.getFreeText());
        // The sending notice is drawn before the blocking send, and advanceUnlock then redraws the
        // price screen or ends the sequence.
        form.showScreen(1);
        form.sendSucceeded = GameUnlockForm.sendSms();
        form.advanceUnlock();
        break;

      case 1:
        form.prepareSms(GameUnlockForm.unlockNumber, GameUnlockForm.unlockContent);
        form.showScreen(1);
        form.sendSucceeded = GameUnlockForm.sendSms();
        form.advanceUnlock();
        break;

      case 2:
        form.prepareSms(GameUnlockForm.unlockNumber, GameUnlockForm.unlockContent);
        form.showScreen(1);
        form.sendSucceeded = GameUnlockForm.sendSms();
        form.advanceUnlock();
        break;

      case 3:
        form.prepareSms(GameUnlockForm.unlockNumber, GameUnlockForm.unlockContent);
        form.showScreen(1);
        form.sendSucceeded = GameUnlockForm.sendSms();
        form.advanceUnlock();
        break;

      case 4:
        form.prepareSms(GameUnlockForm.unlockNumber, GameUnlockForm.unlockContent);
        form.showScreen(1);
        form.sendSucceeded = GameUnlockForm.sendSms();
        form.advanceUnlock();
        break;
      }

    }
    else
    {
      switch(GameUnlockForm.sentCount) {
      case 0:
        form.prepareSms(GameUnlockForm.unlockNumber, GameUnlockForm.unlockContent);
        form.showScreen(1);
        form.sendSucceeded = GameUnlockForm.sendSms();
        form.advanceUnlock();
        break;

      case 1:
        form.prepareSms(GameUnlockForm.unlockNumber, GameUnlockForm.unlockContent);
        form.showScreen(1);
        form.sendSucceeded = GameUnlockForm.sendSms();
        form.advanceUnlock();
        break;

      case 2:
        form.prepareSms(GameUnlockForm.unlockNumber, GameUnlockForm.unlockContent);
        form.showScreen(1);
        form.sendSucceeded = GameUnlockForm.sendSms();
        form.advanceUnlock();
        break;

      case 3:
        form.prepareSms(GameUnlockForm.unlockNumber, GameUnlockForm.unlockContent);
        form.showScreen(1);
        form.sendSucceeded = GameUnlockForm.sendSms();
        form.advanceUnlock();
      }
    }
  }

  /**
   * Same pattern for revival: with free text it handles counts 0 to 2, starting with the plan's
   * free message, and in paid-only mode it handles counts 0 and 1.
   */
  static void sendRevive(GameUnlockForm form)
  {
    if (!revivePaidOnly) {
      switch(GameUnlockForm.sentCount) {
      case 0:
        form.prepareSms(form.revivePlan.getFreeNumber(), form.revivePlan.getFreeText());
        form.showScreen(1);
        form.sendSucceeded = GameUnlockForm.sendSms();
        form.advanceRevive();
        break;

      case 1:
        form.prepareSms(GameUnlockForm.reviveNumber, GameUnlockForm.reviveContent);
        form.showScreen(1);
        form.sendSucceeded = GameUnlockForm.sendSms();
        form.advanceRevive();
        break;

      case 2:
        form.prepareSms(GameUnlockForm.reviveNumber, GameUnlockForm.reviveContent);
        form.showScreen(1);
        form.sendSucceeded = GameUnlockForm.sendSms();
        form.advanceRevive();
      }

    }
    else
      switch(GameUnlockForm.sentCount) {
      case 0:
        form.prepareSms(GameUnlockForm.reviveNumber, GameUnlockForm.reviveContent);
        form.showScreen(1);
        form.sendSucceeded = GameUnlockForm.sendSms();
        form.advanceRevive();
        break;

      case 1:
        form.prepareSms(GameUnlockForm.reviveNumber, GameUnlockForm.reviveContent);
        form.showScreen(1);
        form.sendSucceeded = GameUnlockForm.sendSms();
        form.advanceRevive();
      }
  }
}
