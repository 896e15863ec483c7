package com.galmeto.meshow.wirelessplans;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * The button of the "plan ordered" dialog: goes to the live rooms to use it.
 */
final class DialogOkListener implements DialogInterface.OnClickListener {
  private final UniWirelessPlansActivity activity;

  DialogOkListener(UniWirelessPlansActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    try {
      Intent intent = new Intent(activity, Class.forName("com.galmeto.meshow.main.MainActivity"));
      intent.putExtra("Fragment", "live");
      activity.startActivity(intent);
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }
}
