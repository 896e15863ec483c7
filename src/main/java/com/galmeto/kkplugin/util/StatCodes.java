/*
 * Holds string codes for statistics events, plus one helper that sets the user, app and session
 * identifiers on the StatService singleton.
 */
package com.galmeto.kkplugin.util;

import com.galmeto.statistics.StatService;

// Statistics event codes
public class StatCodes {
    private final static String  TAG							= StatCodes.class.getSimpleName();
    /**
     * Each code is a public static String that is not final, so any class can reassign it at run
     * time and every later reader sees the new value; each value matches the digits in its field
     * name.
     */
    public static String	CODE_2100					= "2100";
    /**
     * Codes 0 to 37 run without gaps; CODE_9_N further down repeats "9".
     */
    public static String	CODE_0						= "0";
    public static String	CODE_1						= "1";
    public static String	CODE_2						= "2";
    public static String	CODE_3						= "3";
    public static String	CODE_4						= "4";
    public static String	CODE_5						= "5";
    public static String	CODE_6						= "6";
    public static String	CODE_7						= "7";
    public static String    CODE_8                      = "8";
    public static String    CODE_9                      = "9";
    public static String    CODE_10                     = "10";
    public static String    CODE_11                     = "11";
    public static String    CODE_12                     = "12";
    public static String      CODE_13                     = "13";
    public static String      CODE_14                     = "14";
    public static String       CODE_15                    = "15";
    public static String   CODE_16                    = "16";
    public static String      CODE_17                     = "17";
    public static String      CODE_18                     = "18";
    public static String      CODE_19                     = "19";
    public static String     CODE_20                    = "20";
    public static String       CODE_21                    = "21";
    public static String       CODE_22                    = "22";
    public static String       CODE_23                    = "23";
    public static String   CODE_24                    = "24";
    public static String       CODE_25                    = "25";
    public static String       CODE_26                    = "26";
    public static String      CODE_27                    = "27";
    public static String      CODE_28                     = "28";
    public static String    CODE_29                     = "29";
    public static String      CODE_30                    = "30";
    public static String       CODE_31                    = "31";
    public static String    CODE_32                     = "32";
    public static String     CODE_33                    = "33";
    public static String   CODE_34                    = "34";
    public static String       CODE_35                    = "35";
    public static String      CODE_36                     = "36";
    public static String     CODE_37                    = "37";
    /**
     * Holds the same "9" as CODE_9, so a receiver comparing strings cannot tell the two apart.
     */
    public static String      CODE_9_N                    = "9";

    /**
     * This block runs from 2200 to 2263 in order, then jumps to 2266 and 2267; 2264 and 2265 have
     * no field.
     */
    public static String      CODE_2200                    = "2200";
    public static String     CODE_2201                    = "2201";
    public static String   CODE_2202                  = "2202";
    public static String    CODE_2203                 = "2203";
    public static String      CODE_2204                    = "2204";
    public static String   CODE_2205                  = "2205";
    public static String    CODE_2206                 = "2206";
    public static String    CODE_2207                 = "2207";
    public static String     CODE_2208                  = "2208";
    public static String   CODE_2209                = "2209";
    public static String     CODE_2210               = "2210";
    public static String     CODE_2211               = "2211";
    public static String      CODE_2212               = "2212";
    public static String      CODE_2213               = "2213";
    public static String      CODE_2214               = "2214";
    public static String      CODE_2215                  = "2215";
    public static String     CODE_2216                  = "2216";
    public static String      CODE_2217                = "2217";
    public static String      CODE_2218                   = "2218";
    public static String     CODE_2219                  = "2219";
    public static String      CODE_2220                  = "2220";
    public static String     CODE_2221                 = "2221";
    public static String       CODE_2222                = "2222";
    public static String     CODE_2223                   = "2223";
    public static String      CODE_2224                   = "2224";
    public static String      CODE_2225                   = "2225";
    public static String    CODE_2226                 = "2226";
    public static String     CODE_2227                  = "2227";
    public static String       CODE_2228                = "2228";
    public static String      CODE_2229                 = "2229";
    public static String       CODE_2230                = "2230";
    public static String      CODE_2231                  = "2231";
    public static String       CODE_2232                  = "2232";
    public static String    CODE_2233                 = "2233";
    public static String     CODE_2234                   = "2234";
    public static String     CODE_2235              = "2235";
    public static String      CODE_2236                 = "2236";
    public static String       CODE_2237                = "2237";
    public static String     CODE_2238               = "2238";
    public static String     CODE_2239                = "2239";
    public static String     CODE_2240               = "2240";
    public static String   CODE_2241               = "2241";
    public static String    CODE_2242                = "2242";
    public static String     CODE_2243               = "2243";
    public static String      CODE_2244             = "2244";
    public static String      CODE_2245            = "2245";
    public static String     CODE_2246               = "2246";
    public static String     CODE_2247                 = "2247";
    public static String     CODE_2248                = "2248";
    public static String      CODE_2249                = "2249";
    public static String     CODE_2250                = "2250";
    public static String     CODE_2251                  = "2251";
    public static String       CODE_2252                  = "2252";
    public static String       CODE_2253                = "2253";
    public static String       CODE_2254              = "2254";
    public static String     CODE_2255                 = "2255";
    public static String       CODE_2256                   = "2256";
    public static String       CODE_2257                = "2257";
    public static String      CODE_2258                   = "2258";
    public static String     CODE_2259                 = "2259";
    public static String   CODE_2260               = "2260";
    public static String      CODE_2261                 = "2261";
    public static String    CODE_2262                = "2262";
    public static String     CODE_2263               = "2263";
    public static String     CODE_2266               = "2266";
    public static String     CODE_2267               = "2267";

    /**
     * 2297 is declared before 2296; the order has no effect because each field is set on its own.
     */
    public static String    CODE_2297                 = "2297";
    public static String     CODE_2296               = "2296";

    /**
     * 2307 to 2310 here and 2312 to 2317 below; 2311 has no field.
     */
    public static String    CODE_2307                 = "2307";
    public static String     CODE_2308               = "2308";
    public static String    CODE_2309                 = "2309";
    public static String     CODE_2310               = "2310";

    public static String   CODE_2312                 = "2312";
    public static String    CODE_2313               = "2313";
    public static String     CODE_2314                 = "2314";
    public static String    CODE_2315              = "2315";
    public static String     CODE_2316                 = "2316";
public static String   CODE_2317                 = "2317";
/**
 * CODE_67 sits outside the numeric grouping but is used like any other code.
 */
public static String   CODE_67                 = "67";
    /**
     * The remaining codes form small separate blocks: 1100, 3000, 3001, 4000, 4001 and 4002.
     */
    public static String CODE_1100					    = "1100";
    public static String CODE_3000					    = "3000";


    public static String CODE_3001					    = "3001";



    public static String CODE_4000					    = "4000";

    public static String CODE_4001					    = "4001";
    public static String CODE_4002					    = "4002";

    /**
     * Sets three identifiers on the shared StatService instance in this order: the user id from
     * the argument, the app id from PluginUtil.getLoginState() and the session id from
     * PluginUtil.currentTimeString(). Each call replaces what the singleton held, so the latest
     * caller wins, and the argument named start is passed through unchanged as the user id.
     */
    public static void reportStats(long start) {
        StatService.getInstance().setUserId(start);
        StatService.getInstance().setAppId(PluginUtil.getLoginState());
        StatService.getInstance().setSessionId(PluginUtil.currentTimeString());
    }
}
