/*
 * Turns data read from an NFC tag into a text card number, following the card layout stored in
 * AppSettings. getM1Card builds that layout and keeps it in the static currentCard. readCardData
 * then takes either the tag id or one block of a MIFARE Classic sector. Block reads go through
 * readMifareBlock, which authenticates with key A and then key B. formatCardData encodes the bytes
 * by data type, cuts out the configured range, rejects text with no usable characters, and wraps
 * the result in the start and end symbols. Problems with the card are shown as toasts, and the
 * caller gets null.
 */
package cn.valririo.www.util;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.MifareClassic;
import android.text.TextUtils;
import android.util.Base64;

import app.log.AppLogger;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.M1Card;
import log.Logger2;
import app.resources.StringIds;
import settings.AppSettings;

import java.io.IOException;
import java.math.BigInteger;
import java.util.regex.Pattern;

public class CardUtil {

    /**
     * Shared cache of the card layout. readCardData reads it directly, so getM1Card must have
     * filled it first.
     */
    public static M1Card currentCard;

    /**
     * Each byte becomes two lowercase hex digits, so 0xAB gives "ab". The shift is masked so a
     * sign-extended negative byte still yields its high nibble. Null or empty input gives null,
     * not "".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder buf = new StringBuilder("");
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                char[] chars = new char[2];
                chars[0] = Character.forDigit((bytes[i] >>> 4) & 0x0F, 16);
                chars[1] = Character.forDigit(bytes[i] & 0x0F, 16);
                String s = new String(chars);
                buf.append(s);
            }

            return buf.toString();
        } else {
            return null;
        }
    }

    /**
     * Reads the hex in pairs and stops at the first "00", which treats the data as a
     * NUL-terminated string. A trailing odd digit is ignored: "41420043" gives "AB".
     */
    private static String hexToAscii(String hexStr) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hexStr.length() - 1; i += 2) {
            //grab the hex in pairs
            String output = hexStr.substring(i, (i + 2));
            //convert hex to decimal
            if (output.equals("00")) {
                break;
            }
            int decimal = Integer.parseInt(output, 16);
            //convert the decimal to character
            sb.append((char) decimal);
        }
        return sb.toString();
    }

    /**
     * 从卡内容字符串中截出具体数据
     */
    private static String cutIcCardContent(M1Card m1Card, String symbelStr) {
        // Cuts only when the text reaches the end index and start is before end; otherwise the
        // whole text, null included, is returned. With start 2 and end 6, "0a1b2c3d" gives "1b2c".
        if (StringUtil2.isNotEmpty(symbelStr) && symbelStr.length() >= m1Card.getIcCardEnd() && (m1Card.getIcCardStart() < m1Card.getIcCardEnd())) {

            return symbelStr.substring(m1Card.getIcCardStart(), m1Card.getIcCardEnd());
        } else {
            return symbelStr;
        }
    }

    /**
     * Null or empty bytes give null. The data type selects the encoding: 0 hex, 1 hex read back as
     * text, 2 unpadded Base64, 3 unsigned 32-bit decimal, 4 hex passed to UseCouponHelper, and 5
     * hex read as a big decimal. Any other type leaves the result null.
     */
    public static String formatCardData(M1Card m1Card, byte[] source) {
        if (source == null || source.length == 0) {
            return null;
        }
        String dataString = null;
        int cardDataType = m1Card.getCardDataType();
        // A failed conversion is logged and gives null. An example is type 5 with no hex digits
        // left after the cut, which makes BigInteger throw.
        try {
            if (cardDataType == 0) {
                dataString = cutIcCardContent(m1Card, bytesToHex(source));
            } else if (cardDataType == 1) {
                dataString = cutIcCardContent(m1Card, hexToAscii(bytesToHex(source)));
            } else if (cardDataType == 2) {
                dataString = cutIcCardContent(m1Card, new String(Base64.encode(source, Base64.NO_WRAP | Base64.NO_PADDING)));
            } else if (cardDataType == 3) {
                dataString = cutIcCardContent(m1Card, BytesUtil.formatUnsignedInt(source));
            } else if (cardDataType == 4) {
                dataString = UseCouponHelper.convertCardData(cutIcCardContent(m1Card, bytesToHex(source)));
            } else if (cardDataType == 5) {
                String hexString = cutIcCardContent(m1Card, bytesToHex(source));
                // Radix 16 makes the cut hex an unsigned magnitude, so "00ff" becomes "255".
                BigInteger bigInteger = new BigInteger(hexString, 16);
                dataString = bigInteger.toString();
            }
        } catch (Exception e) {
            AppLogger.getInstance().logMessage("formatByte2String 异常：" + e.toString());
            return null;
        }
        Logger2.debug("chl", "dataString = " + dataString);

        // Text with no letters or digits left, or with other symbols, is refused here before the
        // symbols are added.
        if (!TextUtils.isEmpty(dataString)) {
            if (containsInvalidChars(dataString)) {
                return null;
            }
        }

        if (StringUtil2.isEmpty(dataString)) {
            return null;
        }

        // With start symbol "%" and end symbol "?", the data "1b2c" is returned as "%1b2c?".
        String sub = m1Card.getIcCardStartSymbel() +
                dataString +
                m1Card.getIcCardEndSymbel();

        Logger2.debug("chl", "sub  dataString = " + sub);
        return sub;
    }

    /**
     * When refresh is false, a cached card is returned without reading AppSettings again.
     * Otherwise a new card replaces the cache, and later readCardData calls use it.
     */
    public static M1Card getM1Card(boolean refresh) {
        if (!refresh) {
            if (currentCard != null) {
                return currentCard;
            }
        }
        int cardInt = AppSettings.getCardSector();
        int curSector = AppSettings.getCardBlock();
        String password = AppSettings.getCardPassword();
        int cardDataType = AppSettings.getCardDataType();
        int cardKeyType = AppSettings.getCardKeyType();
        int icCardStart = AppSettings.getCardStart();
        int icCardEnd = AppSettings.getCardEnd();
        String cardStartSymbol = AppSettings.getCardStartSymbol();
        String icCardEndSymbol = AppSettings.getCardEndSymbol();

        currentCard = new M1Card(cardInt, curSector, password, cardDataType, cardKeyType, icCardStart, icCardEnd, cardStartSymbol, icCardEndSymbol);
        return currentCard;
    }

    public static M1Card getDefaultCard(boolean refresh) {
        return getM1Card(refresh);
    }

    public static String readCardData(Tag tag) {
        String dataTxt = null;

        // In id mode the tag's UID is formatted and no sector is read, so no key is needed.
        if (AppSettings.isReadCardId()) {
            dataTxt = CardUtil.formatCardData(CardUtil.currentCard, tag.getId());
        } else {
            // Sector reads need the device's MIFARE feature. Without it the user sees a toast and
            // gets null.
            if (!ManagerApp.getInstance().getPackageManager().hasSystemFeature("com.nxp.mifare")) {
                ManagerApp.getInstance().showToast(ManagerApp.getInstance().getString(StringIds.no_support_mi));
                return null;
            }

            // Sector, block and key come straight from AppSettings here, while the formatting uses
            // the cached currentCard.
            byte[] s70Bytes = readMifareBlock(tag, AppSettings.getCardSector(), AppSettings.getCardBlock(), AppSettings.getCardPassword());
            dataTxt = CardUtil.formatCardData(currentCard, s70Bytes);
        }
        return dataTxt;
    }

    /**
     * Returns true when the text should be rejected. Whitespace and Unicode punctuation are
     * removed first, so " 12-34 " passes as "1234". Text left empty is rejected, and so is any
     * character that is neither a letter, a digit nor in the CJK range U+4E00 to U+9FA5. An
     * exception while checking gives false.
     */
    private static boolean containsInvalidChars(String text) {
        try {
            Pattern p = Pattern.compile("\\s*|\t*|\r*|\n*");
            String content = p.matcher(text).replaceAll("");
            content = content.replaceAll("\\p{P}", "").trim();
            char[] charArr = content.toCharArray();
            int length = charArr != null ? charArr.length : 0;
            if (charArr != null && length == 0) {
                return true;
            }
            for (int i = 0; i < length; i++) {
                if (!Character.isLetterOrDigit(charArr[i]) && !(charArr[i] + "").matches("[\u4E00-\u9FA5]+")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 尝试A/B
     *
     * @param encryptKey entering the key can try
     */
    public static boolean authenticateSector(MifareClassic mc, int sectorIndex, byte[] encryptKey) throws IOException {
        // The same six key bytes are tried as key A and then as key B, so a card keyed either way
        // opens. IOExceptions from the tag reach the caller.
        if (mc.authenticateSectorWithKeyA(sectorIndex, encryptKey)) {
            return true;
        }
        if (mc.authenticateSectorWithKeyB(sectorIndex, encryptKey)) {
            return true;
        }
        return false;
    }

    /**
     * Treats the bytes as text that is already encoded, not as raw card bytes. Type 0 uses the
     * string as it is, and type 1 reads it as hex text. Type 5 is not handled, so it returns null.
     * Unlike formatCardData, exceptions are not caught here.
     */
    public static String formatRawCardData(M1Card m1Card, byte[] source) {
        if (source == null || source.length == 0) {
            return null;
        }

        String dataString = null;
        int cardDataType = m1Card.getCardDataType();
        if (cardDataType == 0) {
            dataString = cutIcCardContent(m1Card, new String(source));
        } else if (cardDataType == 1) {
            dataString = cutIcCardContent(m1Card, hexToAscii(new String(source)));
        } else if (cardDataType == 2) {
            dataString = cutIcCardContent(m1Card, new String(Base64.encode(source, Base64.NO_WRAP | Base64.NO_PADDING)));
        } else if (cardDataType == 3) {
            dataString = cutIcCardContent(m1Card, BytesUtil.formatUnsignedInt(source));
        } else if (cardDataType == 4) {
            dataString = UseCouponHelper.convertCardData(cutIcCardContent(m1Card, new String(source)));
        }
        Logger2.debug("chl", "dataString = " + dataString);

        if (!TextUtils.isEmpty(dataString)) {
            if (containsInvalidChars(dataString)) {
                return null;
            }
        }

        if (StringUtil2.isEmpty(dataString)) {
            return null;
        }

        String sub = m1Card.getIcCardStartSymbel() +
                dataString +
                m1Card.getIcCardEndSymbel();

        Logger2.debug("chl", "sub  dataString = " + sub);
        return sub;
    }

    /**
     * 读取卡内容
     * 需要知道要读的扇区和块，以及密钥
     */
    public static byte[] readMifareBlock(Tag tag, int curSector, int curBlock, String password) {
        // curBlock counts from the start of the sector. The returned bytes are that single block,
        // or null after any failure.
        MifareClassic mfc = MifareClassic.get(tag);
        try {
            mfc.connect();
            int type = mfc.getType();
            int sectorCount = mfc.getSectorCount();
            String typeDetail = "";
            switch (type) {
                case MifareClassic.TYPE_CLASSIC:
                    typeDetail = "TYPE_CLASSIC";
                    break;
                case MifareClassic.TYPE_PLUS:
                    typeDetail = "TYPE_PLUS";
                    break;
                case MifareClassic.TYPE_PRO:
                    typeDetail = "TYPE_PRO";
                    break;
                case MifareClassic.TYPE_UNKNOWN:
                    typeDetail = "TYPE_UNKNOWN";
                    break;
            }
            int blockCount = mfc.getBlockCount();
            int size = mfc.getSize();
            String metaInfo = "卡片类型：" + typeDetail + "\n"
                    + "共" + sectorCount + "个扇区\n"
                    + "共" + blockCount + "个块\n"
                    + "存储空间: " + size + "B" + "\n";
            Logger2.debug("chl", "metaInfo == " + metaInfo);

            // The sector index is checked against the card's own sector count, because cards of
            // different sizes have different counts.
            if (curSector >= sectorCount) {
                Logger2.debug("chl", "xxxxxx---->curSector = " + curSector + " 大于sectorCount，sectorCount = " + sectorCount);
                return null;
            }
            boolean isOpen;
            //Enter the key to verify the card
            byte[] keyA = MifareClassic.KEY_DEFAULT;
            // With no password set, the factory-default key is tried.
            if (StringUtil2.isNotEmpty(password)) {
                keyA = StringUtil2.toKeyBytes(password);
            }
            isOpen = authenticateSector(mfc, curSector, keyA);

            if (isOpen) {
                String result = "Sector " + curSector + ":验证成功\n";
                // Get the number of blocks in the current sector
                int blockCount2 = mfc.getBlockCountInSector(curSector);
                // Get the index of the first block of the current sector
                int blockIndex = mfc.sectorToBlock(curSector);


                // Sectors can hold different numbers of blocks. On a 1K card, sector 2 starts at
                // block 8, so curBlock 1 reads absolute block 9.
                if (curBlock >= blockCount2) {
                    Logger2.debug("chl", "xxxxxx---->curBlock = " + curBlock + " 大于blockCount，blockCount = " + blockCount2);
                    return null;
                }
                byte[] data = mfc.readBlock(blockIndex + curBlock);
                result += ("BlockIndex " +
                        blockIndex + " : " + data + "\n");
                Logger2.debug("chl", result);
                return data;

            } else { // Open Failed
                Logger2.debug("chl", "Sector " + curSector + ":验证失败\n");
                ManagerApp.getInstance().showToastById(StringIds.password_error);
            }

        } catch (TagLostException e) {
            ManagerApp.getInstance().showToastById(StringIds.do_not_remove_the_card);
        } catch (Exception e) {
            ManagerApp.getInstance().showToast(e.toString());
        } finally {
            // Closing in finally releases the tag connection on every path, including the early
            // null returns.
            if (mfc != null) {
                try {
                    mfc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
