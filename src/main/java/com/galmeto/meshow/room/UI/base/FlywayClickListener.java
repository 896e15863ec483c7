/*
 * Handles a tap on the top marquee: it records a statistics event, then acts only when the room is
 * visible and the marquee has a current item. A positive item id different from the current room
 * opens a confirm dialog whose buttons go to the runway listeners. The same id shows an
 * already-in-room toast, and a zero or negative id shows a no-room toast.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;

import com.galmeto.kkcommon.room.flyway.MarqueeItem;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.meshow.room.ResourceIds;

final class FlywayClickListener implements View.OnClickListener {

	final AbstractRoomFragment panel;
	
	FlywayClickListener(AbstractRoomFragment panel) {
		this.panel = panel;
	}
	
	@Override
	public final void onClick(View v) {
		panel.getRoomActivity();
		StatisticsReporter.insertNormalPage(StatisticsReporter.PAGE_ROOM, StatisticsReporter.EVENT_FLYWAY_CLICK);
		
		if(panel.mTopMarquee != null){
			MarqueeItem marqueeItem = panel.mTopMarquee.getCurrentItem();
			
			if(marqueeItem!=null && panel.isRoomVisible()){
				if(marqueeItem.getItemId() > 0){
					if(marqueeItem.getItemId().longValue() != panel.mRoomId){
						KkDialog.Builder builder = new KkDialog.Builder(panel.getRoomActivity());

						builder.setTitle(ResourceHelper.getAppName());
						// The message names the room owner when one is known and falls back to the
						// generic confirm text otherwise.
						if (panel.mRoomOwner != null) {
							String message = panel.getRoomString(
									ResourceIds.StringIds.flywayConfirmWithName,
									new Object[]{panel.mRoomOwner.getNickName()});
							builder.setMessage(message);
						} else {
							String message = panel.getRoomString(ResourceIds.StringIds.flywayConfirm);
							builder.setMessage(message);
						}

						builder.setPositiveButton(ResourceIds.StringIds.dialogOk,
								new RunwayConfirmClickListener(this, marqueeItem));

						builder.setNegativeButton(ResourceIds.StringIds.dialogCancel,
								new RunwayCancelClickListener(this));

						builder.create().show();
					}else{
						/**当前房间*/
						CommonUtil.showToastResId(panel.getRoomActivity(),ResourceIds.StringIds.alreadyInRoom);
					}
				}else{
					CommonUtil.showToast(panel.getRoomActivity(), panel.getRoomString(ResourceIds.StringIds.flywayNoRoom));
				}
			}
		}
	}
}
