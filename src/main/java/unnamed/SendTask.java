package unnamed;

// Sends the next message of the pay screen's plan, off the event thread.
public final class SendTask extends Thread {
  private GameUnlockForm form;

  public SendTask(GameUnlockForm form) {
    this.form = form;
  }

  public void run() {
    switch(GameUnlockForm.getMidlet(form).battle.frameCount2) {
    case 1:
      GameUnlockForm.sendFree(form);
      break;

    case 2:
      GameUnlockForm.sendRevive(form);
      break;
    }
  }
}
