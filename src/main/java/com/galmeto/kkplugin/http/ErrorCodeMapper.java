/*
 * Converts a numeric error code from a server response into the id of a message string in
 * AppResources.StringIds. mapErrorCode is one stateless switch. Many unrelated codes share one
 * message, so the resource chosen often carries a different number from the code. Any code without
 * a case label is logged and mapped to error_default.
 */
package com.galmeto.kkplugin.http;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.AppResources;

/**
 * Has only a static method; nothing is kept between calls.
 */
public final class ErrorCodeMapper {

    /**
     * Returns a string id for errorCode and never throws for an unknown value. For example, 2
     * gives error_2, 1060103 gives error_1020103, and 0 or any negative code reaches the default
     * branch.
     */
    public static int mapErrorCode(int errorCode) {
        int resId = AppResources.StringIds.error_default;
        switch(errorCode) {
            case 1:
                resId = AppResources.StringIds.error_1;
                break;

            case 2:
                resId = AppResources.StringIds.error_2;
                break;

            case 3:
                resId = AppResources.StringIds.error_3;
                break;

            case 80:
                resId = AppResources.StringIds.error_80;
                break;

            case 90:
                resId = AppResources.StringIds.error_90;
                break;

            case 91:
                resId = AppResources.StringIds.error_91;
                break;

            case 92:
                resId = AppResources.StringIds.error_92;
                break;

            case 93:
                resId = AppResources.StringIds.error_93;
                break;

            case 103:
                resId = AppResources.StringIds.error_103;
                break;

            // Three codes from different ranges share error_1020103; 1410103 further down maps
            // there too, so changing that message affects four codes.
            case 1020103:
            case 1020110:
            case 1060103:
                resId = AppResources.StringIds.error_1020103;
                break;

            // error_1020104 is shared by these five codes and also by 1130105 and 1130106 lower
            // down, seven codes in all.
            case 1020104:
            case 1020108:
            case 1020109:
            case 1060106:
            case 1310104:
                resId = AppResources.StringIds.error_1020104;
                break;

            case 1020105:
                resId = AppResources.StringIds.error_1020105;
                break;

            // Six codes from three ranges share error_1020106.
            case 1020106:
            case 1020107:
            case 1060107:
            case 1060108:
            case 1310105:
            case 1310106:
                resId = AppResources.StringIds.error_1020106;
                break;

            // The largest group: 46 codes from 1020001 to 7020006 all fall through to
            // error_1020001. 4010008, next in sequence after 4010007, is not in this group and has
            // its own message further down. Label order inside a group does not matter.
            case 1020001:
            case 1020002:
            case 1020003:
            case 1020004:
            case 1020005:
            case 1020006:
            case 1020007:
            case 1030001:
            case 1030002:
            case 1030003:
            case 1060001:
            case 1060002:
            case 1060003:
            case 1060004:
            case 1060005:
            case 1060006:
            case 1060007:
            case 1060008:
            case 1070001:
            case 1070002:
            case 1070003:
            case 1070004:
            case 1070102:
            case 3030001:
            case 3030002:
            case 3030003:
            case 3030004:
            case 3040001:
            case 3040002:
            case 3040003:
            case 3040004:
            case 4010001:
            case 4010002:
            case 4010003:
            case 4010004:
            case 4010005:
            case 4010006:
            case 4010007:
            case 5010001:
            case 5010002:
            case 7020001:
            case 7020002:
            case 7020003:
            case 7020004:
            case 7020005:
            case 7020006:
                resId = AppResources.StringIds.error_1020001;
                break;

            case 1030102:
                resId = AppResources.StringIds.error_1030102;
                break;

            case 1050102:
                resId = AppResources.StringIds.error_1050102;
                break;

            // Five codes share error_1060012. 1060012 is in the 1060 range but, unlike 1060001 to
            // 1060008, is not in the error_1020001 group.
            case 1060012:
            case 1140005:
            case 1150005:
            case 5020004:
            case 5020008:
                resId = AppResources.StringIds.error_1060012;
                break;

            case 1070107:
                resId = AppResources.StringIds.error_1070107;
                break;

            case 1130104:
                resId = AppResources.StringIds.error_1130104;
                break;

            // These two reuse error_1020104, while 1130104 just above has its own message.
            case 1130105:
            case 1130106:
                resId = AppResources.StringIds.error_1020104;
                break;

            case 1140102:
            case 1150102:
                resId = AppResources.StringIds.error_1140102;
                break;

            case 1180009:
            case 1290009:
                resId = AppResources.StringIds.error_1180009;
                break;

            case 1180103:
                resId = AppResources.StringIds.error_1180103;
                break;

            case 1220009:
                resId = AppResources.StringIds.error_1220009;
                break;

            case 1220011:
                resId = AppResources.StringIds.error_1220011;
                break;

            case 1220012:
                resId = AppResources.StringIds.error_1220012;
                break;

            case 1290102:
                resId = AppResources.StringIds.error_1290102;
                break;

            case 1290103:
                resId = AppResources.StringIds.error_1290103;
                break;

            case 1310012:
                resId = AppResources.StringIds.error_1310012;
                break;

            case 1310103:
                resId = AppResources.StringIds.error_1310103;
                break;

            case 1410102:
                resId = AppResources.StringIds.error_1410102;
                break;

            // Reuses error_1020103, while its neighbours 1410102 and 1410104 each have their own
            // message.
            case 1410103:
                resId = AppResources.StringIds.error_1020103;
                break;

            case 1410104:
                resId = AppResources.StringIds.error_1410104;
                break;

            case 1495041:
            case 1495042:
                resId = AppResources.StringIds.error_1495041;
                break;

            case 1495043:
                resId = AppResources.StringIds.error_1495043;
                break;

            case 2220013:
                resId = AppResources.StringIds.error_2220013;
                break;

            case 2220014:
                resId = AppResources.StringIds.error_2220014;
                break;

            case 2220015:
                resId = AppResources.StringIds.error_2220015;
                break;

            case 2230007:
                resId = AppResources.StringIds.error_2230007;
                break;

            case 2230008:
                resId = AppResources.StringIds.error_2230008;
                break;

            case 2230009:
                resId = AppResources.StringIds.error_2230009;
                break;

            case 2230010:
                resId = AppResources.StringIds.error_2230010;
                break;

            case 2230011:
                resId = AppResources.StringIds.error_2230011;
                break;

            case 2230012:
                resId = AppResources.StringIds.error_2230012;
                break;

            case 2230013:
                resId = AppResources.StringIds.error_2230013;
                break;

            case 4010008:
                resId = AppResources.StringIds.error_4010008;
                break;

            // 30002001 is the only eight-digit code that shares a message with another code; here
            // it maps to error_5010102.
            case 5010102:
            case 30002001:
                resId = AppResources.StringIds.error_5010102;
                break;

            case 5020102:
                resId = AppResources.StringIds.error_5020102;
                break;

            // Six consecutive codes share error_5100001, while 5100104 to 5100106 below each get
            // their own message.
            case 5100001:
            case 5100002:
            case 5100003:
            case 5100004:
            case 5100005:
            case 5100006:
                resId = AppResources.StringIds.error_5100001;
                break;

            case 5100104:
                resId = AppResources.StringIds.error_5100104;
                break;

            case 5100105:
                resId = AppResources.StringIds.error_5100105;
                break;

            case 5100106:
                resId = AppResources.StringIds.error_5100106;
                break;

            case 5120101:
                resId = AppResources.StringIds.error_5120101;
                break;

            case 5120102:
                resId = AppResources.StringIds.error_5120102;
                break;

            case 5120103:
                resId = AppResources.StringIds.error_5120103;
                break;

            // Fifteen codes share error_5170001: the run 5170001 to 5170012 plus 5170105, 5170107
            // and 5170108. 5170101, 5170104 and 5170106 have their own messages, and 5170102 and
            // 5170103 share one.
            case 5170001:
            case 5170002:
            case 5170003:
            case 5170004:
            case 5170005:
            case 5170006:
            case 5170007:
            case 5170008:
            case 5170009:
            case 5170010:
            case 5170011:
            case 5170012:
            case 5170105:
            case 5170107:
            case 5170108:
                resId = AppResources.StringIds.error_5170001;
                break;

            case 5170101:
                resId = AppResources.StringIds.error_5170101;
                break;

            case 5170102:
            case 5170103:
                resId = AppResources.StringIds.error_5170102;
                break;

            case 5170104:
                resId = AppResources.StringIds.error_5170104;
                break;

            case 5170106:
                resId = AppResources.StringIds.error_5170106;
                break;

            // Three consecutive codes share error_7010001.
            case 7010001:
            case 7010002:
            case 7010003:
                resId = AppResources.StringIds.error_7010001;
                break;

            case 30001005:
                resId = AppResources.StringIds.error_30001005;
                break;

            case 40070102:
                resId = AppResources.StringIds.error_40070102;
                break;

            case 40070105:
                resId = AppResources.StringIds.error_40070105;
                break;

            // Any code with no case label, including 0 and negative values, is logged under the
            // tag ErrorCode with its value, and the method still returns normally with the
            // fallback id.
            default:
                DebugLog.logError("ErrorCode", "unknow error=>" + errorCode);
                resId = AppResources.StringIds.error_default;
        }

        return resId;
    }
}
