package unnamed;

// 返回 on a pay screen: first the reminder to pay, then back to the battle.
public final class ReturnTask extends Thread {
  private GameUnlockForm form;

  public ReturnTask(GameUnlockForm form) {
    this.form = form;
  }

  public void run() {
    // Any mode but 0 or 3 leaves the form as it is.
    switch(GameUnlockForm.getMode(form)) {
    case 0:
      GameUnlockForm.showUnpaid(form, 3);
      break;

    case 3:
      GameUnlockForm.setPending(form, true);
      break;
    }
  }
}
