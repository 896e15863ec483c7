/*
 * On a click on a chat image, builds Photo entries (original and thumbnail URLs) for every
 * ImageMessage in the adapter's list, in list order, and opens NewPhotoViewer at the clicked
 * image. The clicked view's tag must hold its ImageMessage; otherwise viewStart stays 0. The walk
 * runs while holding adapter.lock.
 */
package com.galmeto.meshow.news.chat;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.imageviewer.NewPhotoViewer;
import com.galmeto.kkcommon.group.message.ChatMessage;
import com.galmeto.kkcommon.group.message.ImageMessage;
import com.galmeto.kkcommon.model.Photo;

import java.util.ArrayList;

final class PhotoClickListener implements View.OnClickListener {
			
	final ChatAdapter adapter;
	PhotoClickListener(ChatAdapter adapter){
		this.adapter=adapter;
	}

	@Override
    public final void onClick(View v) {
        synchronized (adapter.lock) {
            ImageMessage message = null;
            if (v.getTag() != null && v.getTag() instanceof ImageMessage) {
                message = (ImageMessage) v.getTag();
            }

            ArrayList<Photo> photos = new ArrayList<Photo>();
            int viewStart = 0;
            int position = 0;
            for (ChatMessage chatMessage : adapter.messages) {
                if (!(chatMessage instanceof ImageMessage)) {
                    continue;
                }

                Photo photo = new Photo();
                photo.setPhotoUrl(((ImageMessage) chatMessage).getOriginalUrl());
                photo.setThumbUrl(((ImageMessage) chatMessage).getThumbUrl());
                photos.add(photo);

                // position counts images only: for [text, image A, text, image B], clicking B
                // gives viewStart 1.
                if (chatMessage.equals(message)) {
                    viewStart = position;
                }
                position++;
            }

            Intent intent = new Intent(adapter.context, NewPhotoViewer.class);
            intent.putExtra("photos", photos);
            intent.putExtra("viewStart", viewStart);
            adapter.context.startActivity(intent);
        }
    }
}
