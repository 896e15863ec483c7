/*
 * Forwards the reply of Uni3GNetUserTask as an AppMessage through MessageDispatcher. The message
 * carries sequence, result code, -1, the sync URL, the flow byte count as text, and the plan
 * status.
 */
package com.galmeto.kkcommon.task;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.MediaAddressParser;

final class PostResultCallback implements ResultCallback {

    @Override
    public final void onResult(final JsonParser result) {
        // The cast relies on the task's parser being a MediaAddressParser, as
        // Uni3GNetUserTask.createResult supplies.
        final MediaAddressParser parsedResult = (MediaAddressParser) result;
        MessageDispatcher.getInstance().send(
                new AppMessage(parsedResult.getSequence(), parsedResult.getResultCode(), -1, parsedResult.getSyncUrl(),
                        "" + parsedResult.getFlowBytes(), parsedResult.getPlanStatus()));
    }
}
