package com.qihoo.gamecenter.sdk.plugin.invite.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * Gives names their pinyin; the conversion under way is convertTask.
 */
public class ContactsPinyinMgr {
    public PinyinConvertTask convertTask;

    /** The name with each Chinese character as its (first) pinyin, lower case without tones; other characters kept. */
    public static String toPinyin( String name ) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType( HanyuPinyinCaseType.LOWERCASE );
        format.setToneType( HanyuPinyinToneType.WITHOUT_TONE );
        format.setVCharType( HanyuPinyinVCharType.WITH_V );
        StringBuilder pinyin = new StringBuilder();
        for( char c : String.valueOf( name ).toCharArray() ) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray( c, format );
            } catch ( Exception e ) {
                // a character without pinyin is kept as it is
            }
            pinyin.append( readings != null && readings.length > 0 ? readings[0] : String.valueOf( c ).toLowerCase() );
        }
        return pinyin.toString();
    }
}
