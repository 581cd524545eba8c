package unnamed;

// Sends the next message of the pay screen's plan, off the event thread.
public final class SendTask extends Thread {
  private GameUnlockForm form;

  public SendTask(GameUnlockForm form) {
    this.form = form;
  }

  public void run() {
    // With payScreenType 0, as after reset, the task sends nothing.
    switch(BattleScreen.payScreenType) {
    case 1:
      GameUnlockForm.sendUnlock(form);
      break;

    case 2:
      GameUnlockForm.sendRevive(form);
      break;
    }
  }
}
