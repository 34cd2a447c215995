/*
 * Holds two static lookup tables from bracketed emoticon tags, such as "[微笑]", to their images:
 * textToGif gives asset paths of animated GIFs, and textToPng gives drawable resource ids. Both
 * are filled once, when the class loads, in instance initializer blocks of anonymous map
 * subclasses. The "[王小花…]" and "[小熊…]" tags appear in both tables, pointing at a GIF in one and a
 * drawable in the other, so a caller picks the table by the image kind it needs.
 */
package com.evbevio.cyrivel.util;

import com.evbevio.cyrivel.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EmotionMap {

    /**
     * A plain HashMap, so iteration order is not defined; use it for lookup by tag, not for
     * ordered listing.
     */
    public static final Map<String, String> textToGif = new HashMap<String, String>() {
        // Declared because the anonymous subclass inherits Serializable from HashMap; textToPng
        // reuses the same value.
        private static final long serialVersionUID = 2168781197062783908L;
        {

            // Paths are relative; each file name shares its number with the face_ drawable for the
            // same tag in textToPng, e.g. "[王小花打电话]" maps to gif_01000 here and face_01000 there.
            put("[王小花打电话]", "gif/gif_01000.gif");
            put("[王小花高兴]", "gif/gif_01001.gif");
            put("[王小花欢呼]", "gif/gif_01002.gif");
            put("[王小花困]", "gif/gif_01003.gif");
            put("[王小花伤心]", "gif/gif_01004.gif");
            put("[王小花生气]", "gif/gif_01005.gif");
            put("[王小花偷看]", "gif/gif_01006.gif");
            put("[王小花无聊]", "gif/gif_01007.gif");
            put("[王小花喜欢]", "gif/gif_01008.gif");
            put("[王小花悠闲]", "gif/gif_01009.gif");
            put("[王小花害怕]", "gif/gif_01010.gif");
            // The 小熊 entries close the GIF table; the 大眼仔 tags exist only in textToPng.
            put("[小熊嘚瑟]", "gif/gif_02000.gif");
            put("[小熊坏笑]", "gif/gif_02001.gif");
            put("[小熊亲亲]", "gif/gif_02002.gif");
            put("[小熊伤心]", "gif/gif_02003.gif");
            put("[小熊生气]", "gif/gif_02004.gif");
            put("[小熊睡觉]", "gif/gif_02005.gif");
            put("[小熊无视]", "gif/gif_02006.gif");
            put("[小熊无语]", "gif/gif_02007.gif");

        }
    };

    /**
     * A LinkedHashMap, so iteration follows insertion order. The classic emoji_001 to emoji_067
     * come first, then the named extras, then the 王小花, 小熊 and 大眼仔 sets. A put on an existing key
     * keeps that key's first position.
     */
    public static final LinkedHashMap<String, Integer> textToPng = new LinkedHashMap<String, Integer>() {
        private static final long serialVersionUID = 2168781197062783908L;
        {
            // Keys are the full bracketed text, brackets included, so lookups must pass the tag
            // exactly as written here.
            put("[微笑]", R.drawable.emoji_001);
            put("[憋嘴]", R.drawable.emoji_002);
            put("[色]", R.drawable.emoji_003);
            put("[发呆]", R.drawable.emoji_004);
            put("[得意]", R.drawable.emoji_005);
            put("[大哭]", R.drawable.emoji_006);
            put("[脸红]", R.drawable.emoji_007);
            put("[闭嘴]", R.drawable.emoji_008);
            put("[睡]", R.drawable.emoji_009);
            put("[难过]", R.drawable.emoji_010);
            put("[又哭又笑]", R.drawable.emoji_011);
            put("[发怒]", R.drawable.emoji_012);
            put("[生气]", R.drawable.emoji_013);
            put("[鬼脸]", R.drawable.emoji_014);
            put("[亲亲]", R.drawable.emoji_015);
            put("[龇牙]", R.drawable.emoji_016);
            put("[质疑]", R.drawable.emoji_017);
            put("[惊讶]", R.drawable.emoji_018);
            put("[汗]", R.drawable.emoji_019);
            put("[抓狂]", R.drawable.emoji_020);
            put("[吐]", R.drawable.emoji_021);
            put("[偷笑]", R.drawable.emoji_022);
            put("[傻笑]", R.drawable.emoji_023);
            put("[可爱]", R.drawable.emoji_024);
            put("[鄙视]", R.drawable.emoji_025);
            put("[风化]", R.drawable.emoji_026);
            put("[坏笑]", R.drawable.emoji_027);
            put("[惊恐]", R.drawable.emoji_028);
            put("[大笑]", R.drawable.emoji_029);
            put("[虚]", R.drawable.emoji_030);
            put("[问号]", R.drawable.emoji_031);
            put("[晕]", R.drawable.emoji_032);
            put("[安慰]", R.drawable.emoji_033);
            put("[衰]", R.drawable.emoji_034);
            put("[害怕]", R.drawable.emoji_035);
            put("[敲打]", R.drawable.emoji_036);
            put("[拜拜]", R.drawable.emoji_037);
            put("[抠鼻]", R.drawable.emoji_038);
            put("[鼓掌]", R.drawable.emoji_039);
            put("[糗]", R.drawable.emoji_040);
            put("[阴险]", R.drawable.emoji_041);
            put("[可怜]", R.drawable.emoji_042);
            put("[无聊]", R.drawable.emoji_043);
            put("[尴尬]", R.drawable.emoji_044);
            put("[抱抱]", R.drawable.emoji_045);
            put("[如花]", R.drawable.emoji_046);
            put("[真棒]", R.drawable.emoji_047);
            put("[好的]", R.drawable.emoji_048);
            put("[胜利]", R.drawable.emoji_049);
            put("[握手]", R.drawable.emoji_050);
            put("[抱拳]", R.drawable.emoji_051);
            put("[勾引]", R.drawable.emoji_052);
            put("[心]", R.drawable.emoji_053);
            put("[心碎]", R.drawable.emoji_054);
            put("[玫瑰]", R.drawable.emoji_055);
            put("[凋谢]", R.drawable.emoji_056);
            put("[啤酒]", R.drawable.emoji_057);
            put("[礼物]", R.drawable.emoji_058);
            put("[篮球]", R.drawable.emoji_059);
            put("[足球]", R.drawable.emoji_060);
            put("[钻戒]", R.drawable.emoji_061);
            put("[钞票]", R.drawable.emoji_062);
            put("[小礼花]", R.drawable.emoji_063);
            put("[红包]", R.drawable.emoji_064);
            put("[飞机]", R.drawable.emoji_065);
            put("[小汽车]", R.drawable.emoji_066);
            put("[高铁]", R.drawable.emoji_067);
            // Tags from here to "[安检]" use named drawables instead of the numbered emoji_ series
            // but stay in the same ordered run.
            put("[候机中]", R.drawable.emoji_waiting);
            put("[咖啡]", R.drawable.emoji_coffee);
            put("[飞机延误]", R.drawable.emoji_delay);
            put("[值机]", R.drawable.emoji_zhiji);
            put("[出租车]", R.drawable.emoji_taxi);
            // "[安检]" is put again later with R.drawable.ckeck; that later put replaces this value
            // while the key keeps this position in iteration order.
            put("[安检]", R.drawable.emoji_check);
            //新表情
            put("[脸红2]", R.drawable.blushing1);
            // Variants of earlier tags take a trailing digit, e.g. "[脸红2]" beside "[脸红]", so both
            // remain separate keys.
            put("[白眼]", R.drawable.eyesup);
            put("[无语]", R.drawable.notimpressed);
            put("[惊讶2]", R.drawable.surprised);
            put("[打鼾]", R.drawable.wipingtear);
            put("[委屈]", R.drawable.tear2);
            put("[呵呵]", R.drawable.smileupsidedown);
            put("[咖啡2]", R.drawable.coffee);
            put("[掩面]", R.drawable.coverface);
            put("[吐舌头]", R.drawable.tongueout3);
            put("[流泪]", R.drawable.crying);
            put("[滑稽]", R.drawable.geek);
            put("[感冒]", R.drawable.nurse);
            put("[好吃]", R.drawable.tongueout4);
            put("[一起嗨]", R.drawable.jazzhands);
            put("[亲亲2]", R.drawable.kissblushing);
            // Key already inserted above; this value wins, and the entry is not moved to this
            // spot.
            put("[安检]", R.drawable.ckeck);
            put("[机智]", R.drawable.smart);
            put("[吼嘿]", R.drawable.heyho);
            put("[头痛]", R.drawable.headache_1);
            put("[惨了]", R.drawable.dead);
            put("[开心]", R.drawable.grin3);
            put("[叹气]", R.drawable.sigh);
            put("[抛媚眼]", R.drawable.wink);
            put("[哭笑不得]", R.drawable.laughingtears);
            put("[调皮]", R.drawable.tongueout1);
            put("[出租车2]", R.drawable.car);
            put("[皱眉头]", R.drawable.frown);
            put("[满足]", R.drawable.blushing2);
            put("[生气2]", R.drawable.angry2);
            put("[失望]", R.drawable.disappointed);
            put("[爱慕]", R.drawable.hearteyes);
            put("[微笑2]", R.drawable.smile);
            put("[流汗]", R.drawable.grindrop);
            put("[思考]", R.drawable.pondering);
            put("[么么哒]", R.drawable.kissheart);
            put("[候机]", R.drawable.checkinmachine);
            put("[奸笑]", R.drawable.crookedsmile);
            put("[闭嘴2]", R.drawable.zipped);
            put("[惬意]", R.drawable.delightful);
            put("[可爱2]", R.drawable.eyesopen);
            put("[紧张]", R.drawable.nervoussmile);
            put("[酷]", R.drawable.sunglasses);
            put("[睡觉]", R.drawable.zzz);
            put("[惊恐2]", R.drawable.spooky);
            put("[怒]", R.drawable.hrumph);
            put("[延误]", R.drawable.delay);
            put("[耶]", R.drawable.yeah);
            put("[生病]", R.drawable.ill);
            put("[大笑2]", R.drawable.grin5);

            //王小花
            put("[王小花打电话]",R.drawable.face_01000);
            // These 11 tags match the textToGif keys exactly, but map to static drawables
            // face_01000 to face_01010.
            put("[王小花高兴]",R.drawable.face_01001);
            put("[王小花欢呼]",R.drawable.face_01002);
            put("[王小花困]",R.drawable.face_01003);
            put("[王小花伤心]",R.drawable.face_01004);
            put("[王小花生气]",R.drawable.face_01005);
            put("[王小花偷看]",R.drawable.face_01006);
            put("[王小花无聊]",R.drawable.face_01007);
            put("[王小花喜欢]",R.drawable.face_01008);
            put("[王小花悠闲]",R.drawable.face_01009);
            put("[王小花害怕]",R.drawable.face_01010);

            //小熊
            put("[小熊嘚瑟]",R.drawable.face_02000);
            // Eight tags, also shared with textToGif, mapped to face_02000 to face_02007.
            put("[小熊坏笑]",R.drawable.face_02001);
            put("[小熊亲亲]",R.drawable.face_02002);
            put("[小熊伤心]",R.drawable.face_02003);
            put("[小熊生气]",R.drawable.face_02004);
            put("[小熊睡觉]",R.drawable.face_02005);
            put("[小熊无视]",R.drawable.face_02006);
            put("[小熊无语]",R.drawable.face_02007);

            //大眼仔
            put("[大眼仔爱恋]",R.drawable.face_04000);
            // Sixteen tags, face_04000 to face_04015, with no GIF counterpart.
            put("[大眼仔调皮]",R.drawable.face_04001);
            put("[大眼仔高兴]",R.drawable.face_04002);
            put("[大眼仔壕]",R.drawable.face_04003);
            put("[大眼仔欢呼]",R.drawable.face_04004);
            put("[大眼仔囧]",R.drawable.face_04005);
            put("[大眼仔哭]",R.drawable.face_04006);
            put("[大眼仔冷]",R.drawable.face_04007);
            put("[大眼仔满天星]",R.drawable.face_04008);
            put("[大眼仔你好]",R.drawable.face_04009);
            put("[大眼仔怒]",R.drawable.face_04010);
            put("[大眼仔失恋]",R.drawable.face_04011);
            put("[大眼仔衰]",R.drawable.face_04012);
            put("[大眼仔睡觉]",R.drawable.face_04013);
            put("[大眼仔委屈]",R.drawable.face_04014);
            put("[大眼仔疑惑]",R.drawable.face_04015);
        }
    };
}
