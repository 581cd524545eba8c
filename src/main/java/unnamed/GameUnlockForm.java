package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connection;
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
  private int mode;
  private MainMidlet midlet;
  private static int sentCount;
  private boolean needsCheck;
  private boolean sendSucceeded;
  private static int stage;
  private GameUnlockForm form = this;
  private SmsPlan freePlan;
  private SmsPlan revivePlan;
  private static boolean freeMode;
  private static boolean reviveMode;
  private String freeInfoText;
  private String reviveInfoText;
  private static String smsText;
  private static String smsAddress;
  private static boolean smsSent;
  private static String freeContent;
  private static String freeNumber;
  private static String reviveContent;
  private static String reviveNumber;
  private static String freeFooter;
  private static String reviveFooter;
  private static int freeTotal;
  private static int reviveTotal;
  private Command sendCommand;
  private Command backCommand;
  public static boolean finished = false;
  private static boolean reviveFinished = false;

  public GameUnlockForm(MainMidlet midlet) {
    super("");
    
    this.midlet = midlet;
    stage = 0;
    loadState();
    System.out.println("===== " + finished);
    switch(BattleScreen.frameCount2) {
      case 1:
        if (!(stage != 0))
          try {
            freePlan = SmsPlanLoader.load("592", "019", "00", "000", "4");
            freeTotal = freePlan.getCount();
            freeContent = freePlan.getContent();
            freeNumber = freePlan.getNumber();
            freeInfoText = freePlan.getFreeText();
            freeFooter = freePlan.getFooter();
            System.out.println("m_free = " + freeInfoText);
            if (!(freeInfoText != null))
              freeMode = true;
            else
              freeMode = false;

            System.out.println("m_num = " + freeTotal);
            System.out.println("b_free++++++++++" + freeMode);
            saveState();
          } catch (Exception e) {
            e.printStackTrace();
            return;
          }
        break;

      case 2:
        try {
          revivePlan = SmsPlanLoader.load("585", "007", "00", "000", "2");
          GameUnlockForm.sentCount = 0;
          GameUnlockForm.stage = 0;
          GameUnlockForm.reviveMode = false;
          reviveTotal = revivePlan.getCount();
          reviveContent = revivePlan.getContent();
          reviveNumber = revivePlan.getNumber();
          reviveInfoText = revivePlan.getFreeText();
          reviveFooter = revivePlan.getFooter();
          System.out.println("m_free1 = " + reviveInfoText);
          if (!(reviveInfoText != null))
            reviveMode = true;
          else
            reviveMode = false;

        } catch (Exception e) {
          e.printStackTrace();
          return;
        }
        break;

      default:
        break;
    }
    new Thread(this).start();
    showScreen(0);
  }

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

  private void showScreen(int param) {
    switch(param) {
    case 0:
      try {
        GameUnlockForm local;
        StringBuffer content;

        switch(midlet.battle.frameCount2) {
        case 1:
          local = this;
          setCommandListener(local);
          local.deleteAll();
          content = new StringBuffer();

          if (stage == 0) {
            if (freeMode) {
              try {
                content.append("马上激活史上最劲爆的格斗游戏,超爽的游戏体验,超酷的游戏画面,劲爆的游戏感受尽在其中！激活所有关卡信息费" + local.freePlan.getPrice() + "元/条，共" + local.freePlan.getCount() + "条，合计4元，不含通信费。点击“确定”开始享受服务，返回则不扣费。客服电话：010-12345678" + "\n");
              } catch (Exception e) {
              }

              content.append(String.valueOf(local.freePlan.getFooter())).append("\n");
              try {
                content.append("已发送" + sentCount + "条，还需发送" + (freeTotal - sentCount) + "条短信" + "\n\n");
              } catch (Exception e) {
              }
            } else {
              try {
                content.append("马上激活史上最劲爆的格斗游戏,超爽的游戏体验,超酷的游戏画面,劲爆的游戏感受尽在其中！激活所有关卡需要发送1条免费短信和" + local.freePlan.getCount() + "条收费短信," + local.freePlan.getPrice() + "元/条,合计4元（不含通讯费）。点击“确定”开始享受服务，返回则不扣费。客服电话：010-12345678" + "\n");
              } catch (Exception e) {
              }

              content.append(String.valueOf(local.freePlan.getFooter())).append("\n");
              try {
                content.append("已发送" + sentCount + "条，还需发送" + (freeTotal - sentCount + 1) + "条短信,第一条免费短信是用来接收免费游戏信息" + "\n\n");
              } catch (Exception e) {
              }

            }

          }
          else if (freeMode) {
            try {
              content.append("已发送" + sentCount + "条，还需发送" + (freeTotal - sentCount) + "条短信" + "\n");
            } catch (Exception e) {
            }

            content.append(String.valueOf(freeFooter)).append("\n");
          }
          else {
            try {
              content.append("已发送" + sentCount + "条，还需发送" + (freeTotal - sentCount + 1) + "条短信,第一条免费短信是用来接收免费游戏信息" + "\n");
            } catch (Exception e) {
            }

            content.append(String.valueOf(freeFooter)).append("\n");
          }

          local.form.append(content.toString());
          local.midlet.display.setCurrentItem(local.form.get(0));
          break;

        case 2:
          local = this;
          setCommandListener(local);
          local.deleteAll();
          content = new StringBuffer();

          if (stage == 0) {
            if (!reviveMode) {
              try {
                content.append("您已死亡,需要发送1条免费短信和" + revivePlan.getCount() + "条收费短信," + revivePlan.getPrice() + "元/条,合计2元（不含通讯费）。即可恢复全部生命继续战斗！点击“确定”开始享受服务，返回则不扣费。客服电话：010-12345678" + "\n");
              } catch (Exception e) {
              }

              content.append(String.valueOf(reviveFooter)).append("\n");
              try {
                content.append("已发送" + sentCount + "条，还需发送" + (reviveTotal - sentCount + 1) + "条短信,第一条免费短信是用来接收免费游戏信息" + "\n\n");
              } catch (Exception e) {
              }

            }
            else {
              try {
                content.append("您已死亡,信息费2元," + revivePlan.getPrice() + "元/条，共" + revivePlan.getCount() + "条，合计2元，不含通信费。即可恢复全部生命继续战斗！点击“确定”开始享受服务，返回则不扣费。客服电话：010-12345678" + "\n");
              } catch (Exception e) {
              }

              content.append(String.valueOf(reviveFooter)).append("\n");
              try {
                content.append("已发送" + sentCount + "条，还需发送" + (reviveTotal - sentCount) + "条短信" + "\n\n");
              } catch (Exception e) {
              }

            }

          }
          else if (reviveMode) {
            try {
              content.append("已发送" + sentCount + "条，还需发送" + (reviveTotal - sentCount) + "条短信" + "\n");
            } catch (Exception e) {
            }

            content.append(String.valueOf(reviveFooter)).append("\n");
          } else {
            try {
              content.append("已发送" + sentCount + "条，还需发送" + (reviveTotal - sentCount + 1) + "条短信，第一条免费短信是用来接收免费游戏信息。" + "\n");
            } catch (Exception e) {
            }

            content.append(String.valueOf(reviveFooter)).append("\n");
          }

          local.form.append(content.toString());
          local.midlet.display.setCurrentItem(local.form.get(0));
        }

      } catch (Exception e) {
        e.printStackTrace();
      }

      setupCommands(0);
      break;

    case 1:
      try {
        GameUnlockForm local;
        StringBuffer content;

        (local = this).deleteAll();
        content = new StringBuffer();
        content.append("正在发送信息");
        local.form.append(content.toString());
        local.midlet.display.setCurrentItem(local.form.get(0));

      } catch (Exception e) {
      }

      break;

    case 2:
    default:
      break;
    case 3:
      try {
        GameUnlockForm local;
        StringBuffer content;

        local = this;
        setCommandListener(local);
        local.deleteAll();
        content = new StringBuffer();
        content.append("您还未完成付费，建议您继续付费");

        local.form.append(content.toString());
        local.midlet.display.setCurrentItem(local.form.get(0));

      } catch (Exception e) {
      }

      setupCommands(0);
    }

    mode = param;
  }

  public final void commandAction(Command command, Displayable displayable) {
    if (command == backCommand) {
      new ReturnTask(this).start();
      return;
    }

    if (command == sendCommand) {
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

  private void advanceFree() {
    if (!freeMode) {
      // The first free message counts as one extra send.
      switch(GameUnlockForm.sentCount) {
      case 0:
        if (sendSucceeded) {
          GameUnlockForm.sentCount = 1;
          if (1 == freeTotal + 1) {
            BattleScreen.payScreenActive = false;
            GameUnlockForm.finished = true;
            GameUnlockForm.sentCount = 0;
            GameUnlockForm.stage = 0;
            sendSucceeded = false;
            GameUnlockForm.freeMode = false;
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
          if (2 == freeTotal + 1) {
            BattleScreen.payScreenActive = false;
            GameUnlockForm.finished = true;
            GameUnlockForm.sentCount = 0;
            GameUnlockForm.stage = 0;
            sendSucceeded = false;
            GameUnlockForm.freeMode = false;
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
          if (3 == freeTotal + 1) {
            BattleScreen.payScreenActive = false;
            GameUnlockForm.finished = true;
            GameUnlockForm.sentCount = 0;
            GameUnlockForm.stage = 0;
            sendSucceeded = false;
            GameUnlockForm.freeMode = false;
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
          if (4 == freeTotal + 1) {
            BattleScreen.payScreenActive = false;
            GameUnlockForm.finished = true;
            GameUnlockForm.sentCount = 0;
            GameUnlockForm.stage = 0;
            sendSucceeded = false;
            GameUnlockForm.freeMode = false;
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
          if (5 == freeTotal + 1) {
            BattleScreen.payScreenActive = false;
            GameUnlockForm.finished = true;
            GameUnlockForm.sentCount = 0;
            GameUnlockForm.stage = 0;
            sendSucceeded = false;
            GameUnlockForm.freeMode = false;
          }
        }

        saveState();
        if ((!GameUnlockForm.finished) && (!sendSucceeded))
          showScreen(0);
        break;
      }

    } else {
      switch(GameUnlockForm.sentCount) {
      case 0:
        if (sendSucceeded) {
          GameUnlockForm.sentCount = 1;
          if (1 == freeTotal) {
            BattleScreen.payScreenActive = false;
            GameUnlockForm.finished = true;
            GameUnlockForm.sentCount = 0;
            GameUnlockForm.stage = 0;
            sendSucceeded = false;
            GameUnlockForm.freeMode = false;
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
          if (2 == freeTotal) {
            BattleScreen.payScreenActive = false;
            GameUnlockForm.finished = true;
            GameUnlockForm.sentCount = 0;
            GameUnlockForm.stage = 0;
            sendSucceeded = false;
            GameUnlockForm.freeMode = false;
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
          if (3 == freeTotal) {
            BattleScreen.payScreenActive = false;
            GameUnlockForm.finished = true;
            GameUnlockForm.sentCount = 0;
            GameUnlockForm.stage = 0;
            sendSucceeded = false;
            GameUnlockForm.freeMode = false;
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
          if (4 == freeTotal) {
            BattleScreen.payScreenActive = false;
            GameUnlockForm.finished = true;
            GameUnlockForm.sentCount = 0;
            GameUnlockForm.stage = 0;
            sendSucceeded = false;
            GameUnlockForm.freeMode = false;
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
          if (5 == freeTotal) {
            BattleScreen.payScreenActive = false;
            GameUnlockForm.finished = true;
            GameUnlockForm.sentCount = 0;
            GameUnlockForm.stage = 0;
            sendSucceeded = false;
            GameUnlockForm.freeMode = false;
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

  private void advanceRevive() {
    if (!reviveMode) {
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
            GameUnlockForm.reviveMode = false;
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
          if (2 == reviveTotal + 1) {
            BattleScreen.payScreenActive = false;
            GameUnlockForm.reviveFinished = true;
            GameUnlockForm.sentCount = 0;
            GameUnlockForm.stage = 0;
            sendSucceeded = false;
            GameUnlockForm.reviveMode = false;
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
            GameUnlockForm.reviveMode = false;
          } else {
            GameUnlockForm.sentCount = 3;
            GameUnlockForm.stage = 3;
            sendSucceeded = false;
          }
        }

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
            GameUnlockForm.reviveMode = false;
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
            GameUnlockForm.reviveMode = false;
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

  public final void run() {
    while (true)
      try {
        Thread.sleep(100);

        switch(midlet.battle.frameCount2) {
        case 1:
          if (GameUnlockForm.finished) {
            BattleScreen.frameCount2 = 0;
            BattleScreen.payScreenActive = false;
            midlet.battle.fullyUnlocked = true;
            midlet.display.setCurrent(midlet.battle);
          }
          break;

        case 2:
          if (GameUnlockForm.reviveFinished) {
            GameUnlockForm.reviveFinished = false;
            BattleScreen.frameCount2 = 0;
            midlet.display.setCurrent(midlet.battle);
          }
          break;

        default:
          break;
        }

        if (!needsCheck)
          continue;
        if (!GameUnlockForm.finished) {
          midlet.battle.instance.reset();
          midlet.battle.instance.state = 2;
          BattleScreen.payScreenActive = false;
          midlet.display.setCurrent(midlet.battle);
        }
        needsCheck = false;
      }
      catch (InterruptedException e) {
        e.printStackTrace();
      }
  }

  private synchronized void prepareSms(String number, String text) {
    smsAddress = "sms://" + number;
    if ((text == null) || (text.equals("")))
      text = "[WARN] Error formatted message!";

    smsText = text;
    System.out.println("[SMS] " + text);
    smsSent = false;
  }

  // Builds the text message on an SMS connection and reports the result.
  private static boolean sendSms() {
    Connection smsConnection = null;
    try {
      MessageConnection messageConnection = (MessageConnection)Connector.open(smsAddress);
      smsConnection = messageConnection;

      TextMessage message = (TextMessage)messageConnection.newMessage("text");

      message.setAddress(smsAddress);
      message.setPayloadText(smsText);
      messageConnection.send(message);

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
      dos.writeUTF(freeContent);
      dos.writeUTF(freeNumber);
      dos.writeUTF(freeFooter);
      dos.writeInt(freeTotal);
      dos.writeInt(stage);
      dos.writeBoolean(freeMode);
      byte[] data = baos.toByteArray();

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

  private static boolean loadState() {
    System.out.println("load");
    RecordStore recordStore = null;
    try {
      recordStore = RecordStore.openRecordStore("zxc", true);

      if (recordStore.getNumRecords() == 0) {
        return false;
      }

      byte[] data = recordStore.getRecord(1);
      DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
      finished = dis.readBoolean();
      sentCount = dis.readInt();
      stage = dis.readInt();
      freeContent = dis.readUTF();
      freeNumber = dis.readUTF();
      freeFooter = dis.readUTF();
      freeTotal = dis.readInt();
      stage = dis.readInt();
      freeMode = dis.readBoolean();

      dis.close();
      recordStore.closeRecordStore();
      System.gc();
      return true;
    } catch (Exception e) {
      System.out.println("load save is Error:");
      e.printStackTrace();
    }return false;
  }

  static int getMode(GameUnlockForm param) {
    return param.mode;
  }

  static void showUnpaid(GameUnlockForm param, int dummy) {
    param.showScreen(3);
  }

  static void setPending(GameUnlockForm param, boolean dummy) {
    param.needsCheck = true;
  }

  static MainMidlet getMidlet(GameUnlockForm param) {
    return param.midlet;
  }

  static void sendFree(GameUnlockForm param) {
    if (!freeMode) {
      switch(GameUnlockForm.sentCount) {
      case 0:
        param.prepareSms(param.freePlan.getFreeNumber(), param.freePlan.getFreeText());
        param.showScreen(1);
        param.sendSucceeded = GameUnlockForm.sendSms();
        param.advanceFree();
        break;

      case 1:
        param.prepareSms(GameUnlockForm.freeNumber, GameUnlockForm.freeContent);
        param.showScreen(1);
        param.sendSucceeded = GameUnlockForm.sendSms();
        param.advanceFree();
        break;

      case 2:
        param.prepareSms(GameUnlockForm.freeNumber, GameUnlockForm.freeContent);
        param.showScreen(1);
        param.sendSucceeded = GameUnlockForm.sendSms();
        param.advanceFree();
        break;

      case 3:
        param.prepareSms(GameUnlockForm.freeNumber, GameUnlockForm.freeContent);
        param.showScreen(1);
        param.sendSucceeded = GameUnlockForm.sendSms();
        param.advanceFree();
        break;

      case 4:
        param.prepareSms(GameUnlockForm.freeNumber, GameUnlockForm.freeContent);
        param.showScreen(1);
        param.sendSucceeded = GameUnlockForm.sendSms();
        param.advanceFree();
        break;
      }

    }
    else
    {
      switch(GameUnlockForm.sentCount) {
      case 0:
        param.prepareSms(GameUnlockForm.freeNumber, GameUnlockForm.freeContent);
        param.showScreen(1);
        param.sendSucceeded = GameUnlockForm.sendSms();
        param.advanceFree();
        break;

      case 1:
        param.prepareSms(GameUnlockForm.freeNumber, GameUnlockForm.freeContent);
        param.showScreen(1);
        param.sendSucceeded = GameUnlockForm.sendSms();
        param.advanceFree();
        break;

      case 2:
        param.prepareSms(GameUnlockForm.freeNumber, GameUnlockForm.freeContent);
        param.showScreen(1);
        param.sendSucceeded = GameUnlockForm.sendSms();
        param.advanceFree();
        break;

      case 3:
        param.prepareSms(GameUnlockForm.freeNumber, GameUnlockForm.freeContent);
        param.showScreen(1);
        param.sendSucceeded = GameUnlockForm.sendSms();
        param.advanceFree();
      }
    }
  }

  static void sendRevive(GameUnlockForm param)
  {
    if (!reviveMode) {
      switch(GameUnlockForm.sentCount) {
      case 0:
        param.prepareSms(param.revivePlan.getFreeNumber(), param.revivePlan.getFreeText());
        param.showScreen(1);
        param.sendSucceeded = GameUnlockForm.sendSms();
        param.advanceRevive();
        break;

      case 1:
        param.prepareSms(GameUnlockForm.reviveNumber, GameUnlockForm.reviveContent);
        param.showScreen(1);
        param.sendSucceeded = GameUnlockForm.sendSms();
        param.advanceRevive();
        break;

      case 2:
        param.prepareSms(GameUnlockForm.reviveNumber, GameUnlockForm.reviveContent);
        param.showScreen(1);
        param.sendSucceeded = GameUnlockForm.sendSms();
        param.advanceRevive();
      }

    }
    else
      switch(GameUnlockForm.sentCount) {
      case 0:
        param.prepareSms(GameUnlockForm.reviveNumber, GameUnlockForm.reviveContent);
        param.showScreen(1);
        param.sendSucceeded = GameUnlockForm.sendSms();
        param.advanceRevive();
        break;

      case 1:
        param.prepareSms(GameUnlockForm.reviveNumber, GameUnlockForm.reviveContent);
        param.showScreen(1);
        param.sendSucceeded = GameUnlockForm.sendSms();
        param.advanceRevive();
      }
  }
}
