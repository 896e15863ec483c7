/*
 * Translates an integer result code from a task or server reply into a string resource id from
 * ResourceIds.StringIds. One static switch does all the work and keeps no state, so every call
 * with the same code returns the same id. Many codes share one id: several numeric groups fall to
 * errorGeneral, and some ids are reused across unrelated groups. Codes with no case yield
 * errorUnknownCode and are logged.
 */
package com.galmeto.kkcommon.task;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * Keeps no fields, so the mapping is fixed in code and cannot change at run time.
 */
public final class ErrorCodeMapper {
    
    /**
     * Returns a resource id, not text, so the caller must resolve it against its own resources.
     * The switch matches exact values only, never ranges: for example 1020108 has a case but
     * 1020111 does not, so 1020111 falls to the default.
     */
    public static int getErrorStringId(final int resultCode) {
        // Preset to the unknown-code id so the default branch only needs to log; any matching case
        // overwrites it before the single return.
        int errorMsg = ResourceIds.StringIds.errorUnknownCode;
        switch (resultCode) {
        // Codes 1 to 3 get their own messages; 0 and negative values have no case and end at
        // errorUnknownCode.
        case 1:
            errorMsg = ResourceIds.StringIds.errorConnectFailed;
            break;
        case 2:
            errorMsg = ResourceIds.StringIds.errorAppException;
            break;
        case 3:
            errorMsg = ResourceIds.StringIds.errorSocketClosed;
            break;
        case 80:
            errorMsg = ResourceIds.StringIds.errorTokenNotExist;
            break;
        case 90:
            errorMsg = ResourceIds.StringIds.errorRegistered;
            break;
        case 91:
            errorMsg = ResourceIds.StringIds.errorUnregistered;
            break;
        case 92:
            errorMsg = ResourceIds.StringIds.errorNamePasswordEmpty;
            break;
        case 93:
            errorMsg = ResourceIds.StringIds.errorPasswordNotSame;
            break;
        case 103:
            errorMsg = ResourceIds.StringIds.errorNeedChangeAddress;
            break;
        // Every code from 1020001 to 1020007 and from 1060001 to 1060008 shares errorGeneral. The
        // same id is returned for several later groups too, so changing that one string changes
        // the message for all of them.
        case 1020001:
        case 1020002:
        case 1020003:
        case 1020004:
        case 1020005:
        case 1020006:
        case 1020007:
        case 1060001:
        case 1060002:
        case 1060003:
        case 1060004:
        case 1060005:
        case 1060006:
        case 1060007:
        case 1060008:
            errorMsg = ResourceIds.StringIds.errorGeneral;
            break;
        // An id named after one code can serve several: 1020110 and 1060103 show the same message
        // as 1020103, and so does 1410103 further down.
        case 1020103:
        case 1020110:
        case 1060103:
            errorMsg = ResourceIds.StringIds.error1020103;
            break;
        // error1020104 is also returned for 1130104 to 1130106 in a separate case group below, so
        // editing this group alone does not cover every code that shows this text.
        case 1020104:
        case 1020108:
        case 1020109:
        case 1060106:
        case 1310104:
            errorMsg = ResourceIds.StringIds.error1020104;
            break;
        case 1020105:
            errorMsg = ResourceIds.StringIds.error1020105;
            break;
        case 1020106:
        case 1020107:
        case 1060107:
        case 1060108:
        case 1310105:
        case 1310106:
            errorMsg = ResourceIds.StringIds.error1020106;
            break;
        case 1030001:
        case 1030002:
        case 1030003:
        case 1070001:
        case 1070002:
        case 1070003:
        case 1070004:
        case 1070102:
            errorMsg = ResourceIds.StringIds.errorGeneral;
            break;
        case 1030102:
            errorMsg = ResourceIds.StringIds.error1030102;
            break;
        case 1050102:
            errorMsg = ResourceIds.StringIds.error1050102;
            break;
        // Codes from different leading groups, such as 1140005 and 5020008, are gathered here
        // under one id, error1060012.
        case 1060012:
        case 1140005:
        case 1150005:
        case 5020004:
        case 5020008:
            errorMsg = ResourceIds.StringIds.error1060012;
            break;
        case 1070103:
            errorMsg = ResourceIds.StringIds.error1070103;
            break;
        case 1130104:
        case 1130105:
        case 1130106:
            errorMsg = ResourceIds.StringIds.error1020104;
            break;
        case 1140102:
        case 1150102:
            errorMsg = ResourceIds.StringIds.error1140102;
            break;
        case 1180009:
        case 1290009:
            errorMsg = ResourceIds.StringIds.error1180009;
            break;
        case 1180103:
            errorMsg = ResourceIds.StringIds.error1180103;
            break;
        case 1220009:
            errorMsg = ResourceIds.StringIds.error1220009;
            break;
        case 1220011:
            errorMsg = ResourceIds.StringIds.error1220011;
            break;
        case 1220012:
            errorMsg = ResourceIds.StringIds.error1220012;
            break;
        case 1290102:
            errorMsg = ResourceIds.StringIds.error1290102;
            break;
        case 1290103:
            errorMsg = ResourceIds.StringIds.error1290103;
            break;
        case 1310012:
            errorMsg = ResourceIds.StringIds.error1310012;
            break;
        case 1310103:
            errorMsg = ResourceIds.StringIds.error1310103;
            break;
        case 1410102:
            errorMsg = ResourceIds.StringIds.error1410102;
            break;
        case 1410103:
            errorMsg = ResourceIds.StringIds.error1020103;
            break;
        case 1410104:
            errorMsg = ResourceIds.StringIds.error1410104;
            break;
        case 2220013:
            errorMsg = ResourceIds.StringIds.errorWithdrawWayNotExist;
            break;
        case 2220014:
            errorMsg = ResourceIds.StringIds.errorWithdrawFrozen;
            break;
        case 2220015:
            errorMsg = ResourceIds.StringIds.errorWithdrawNotEnough;
            break;
        case 2230007:
            errorMsg = ResourceIds.StringIds.errorRenewGoodNotExist;
            break;
        case 2230008:
            errorMsg = ResourceIds.StringIds.errorRenewTooLong;
            break;
        case 2230009:
            errorMsg = ResourceIds.StringIds.errorCarAlreadyBought;
            break;
        case 2230010:
            errorMsg = ResourceIds.StringIds.errorBuyGoodNotExist;
            break;
        case 2230011:
            errorMsg = ResourceIds.StringIds.errorVipIsHigher;
            break;
        case 2230012:
            errorMsg = ResourceIds.StringIds.errorGoodNotExist;
            break;
        case 2230013:
            errorMsg = ResourceIds.StringIds.errorGuardianExpired;
            break;
        case 3030001:
        case 3030002:
        case 3030003:
        case 3030004:
        case 3040001:
        case 3040002:
        case 3040003:
        case 3040004:
            errorMsg = ResourceIds.StringIds.errorGeneral;
            break;
        case 4010001:
        case 4010002:
        case 4010003:
        case 4010004:
        case 4010005:
        case 4010006:
        case 4010007:
            errorMsg = ResourceIds.StringIds.errorGeneral;
            break;
        case 4010008:
            errorMsg = ResourceIds.StringIds.error4010008;
            break;
        case 5010001:
        case 5010002:
            errorMsg = ResourceIds.StringIds.errorGeneral;
            break;
        // 30002001 sits with 5010102, so both return error5010102 even though it has one more
        // digit than its neighbours.
        case 5010102:
        case 30002001:
            errorMsg = ResourceIds.StringIds.error5010102;
            break;
        case 5020102:
            errorMsg = ResourceIds.StringIds.error5020102;
            break;
        case 5100001:
        case 5100002:
        case 5100003:
        case 5100004:
        case 5100005:
        case 5100006:
            errorMsg = ResourceIds.StringIds.error5100001;
            break;
        case 5100104:
            errorMsg = ResourceIds.StringIds.error5100104;
            break;
        case 5100105:
            errorMsg = ResourceIds.StringIds.error5100105;
            break;
        case 5100106:
            errorMsg = ResourceIds.StringIds.error5100106;
            break;
        case 5120101:
            errorMsg = ResourceIds.StringIds.error5120101;
            break;
        case 5120102:
            errorMsg = ResourceIds.StringIds.error5120102;
            break;
        case 5120103:
            errorMsg = ResourceIds.StringIds.error5120103;
            break;
        // Fifteen codes fold into error5170001, including 5170105, 5170107 and 5170108. Their
        // neighbours 5170101 to 5170104 and 5170106 have their own ids below, so adding a code in
        // this range means picking the right group.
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
            errorMsg = ResourceIds.StringIds.error5170001;
            break;
        case 5170101:
            errorMsg = ResourceIds.StringIds.error5170101;
            break;
        case 5170102:
        case 5170103:
            errorMsg = ResourceIds.StringIds.error5170102;
            break;
        case 5170104:
            errorMsg = ResourceIds.StringIds.error5170104;
            break;
        case 5170106:
            errorMsg = ResourceIds.StringIds.error5170106;
            break;
        case 7010001:
        case 7010002:
        case 7010003:
            errorMsg = ResourceIds.StringIds.error7010001;
            break;
        case 7020001:
        case 7020002:
        case 7020003:
        case 7020004:
        case 7020005:
        case 7020006:
            errorMsg = ResourceIds.StringIds.errorGeneral;
            break;
        case 30001005:
            errorMsg = ResourceIds.StringIds.error30001005;
            break;
        case 40070102:
            errorMsg = ResourceIds.StringIds.error40070102;
            break;
        case 40070105:
            errorMsg = ResourceIds.StringIds.error40070105;
            break;
            
        // Unmatched codes keep errorUnknownCode; this log line, tagged ErrorCode, is the only
        // record of which code arrived.
        default:
            DebugLog.logError("ErrorCode", "unknow error=>" + resultCode);
            break;
        }
        
        // Each case ends in break, so at most one assignment runs before this return and no group
        // falls through into the next.
        return errorMsg;
    }
    
}
