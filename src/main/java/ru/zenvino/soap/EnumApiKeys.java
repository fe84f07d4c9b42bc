/*
 * Builds four string constants when the class initializes, each from a fixed byte table filled
 * inside an anonymous object's toString. Each initializer creates a throwaway Object subclass,
 * calls toString once and keeps only the returned String, so each table is computed a single time.
 * Every byte is the low eight bits of an int constant shifted right without sign. The bytes become
 * text through new String, which uses the platform default charset. The four builders share no
 * state.
 */
package ru.zenvino.soap;

/**
 * Какие-то преобразования над ключами чтоб чуть сложней разобраться
 */

public class EnumApiKeys {

    /**
     * ЛОГИН доступа к ВЕБ-СЕРВИСАМ ЕНУМ
     */
    public static final String ENUM_API_LOGIN = new Object() {
        // Assigned inside toString; the same constant also supplies the last byte of the table.
        int loginSeed;

        // The only call is the field initializer's, so this runs once during class loading.
        public String toString() {
            loginSeed = -703578424;
            // The array length fixes the byte count, but the final string length depends on how
            // the default charset decodes those bytes.
            byte[] b = new byte[8];
            // The cast keeps bits 0-7 of the shifted value, so a shift of n selects bits n to n+7
            // of the constant. Because >>> fills with zeros, a shift of 24 leaves only the top
            // byte of the constant.
            b[0] = (byte) (-735321437 >>> 13);
            b[1] = (byte) (-898229178 >>> 12);
            b[2] = (byte) (-1686745493 >>> 19);
            b[3] = (byte) (1942305993 >>> 1);
            b[4] = (byte) (2092507848 >>> 15);
            b[5] = (byte) (40951613 >>> 9);
            b[6] = (byte) (1424413693 >>> 9);
            b[7] = (byte) (-703578424 >>> 1);
            // No charset is given, so decoding follows the platform default.
            return new String(b);
        }
    }.toString();


    /**
     * ПАРОЛЬ доступа к ВЕБ-СЕРВИСАМ ЕНУМ
     */
    public static final String ENUM_API_PASSWORD = new Object() {
        // Set inside toString and matching the constant used for the final byte.
        int passwordSeed;

        public String toString() {
            passwordSeed = 711244237;
            // Twelve entries, each filled by the same shift-and-cast rule as the login table.
            byte[] b = new byte[12];
            b[0] = (byte) (1495726027 >>> 16);
            b[1] = (byte) (-1267397317 >>> 23);
            b[2] = (byte) (-1367899389 >>> 21);
            b[3] = (byte) (-1550131484 >>> 19);
            b[4] = (byte) (488154095 >>> 7);
            b[5] = (byte) (77491644 >>> 9);
            b[6] = (byte) (1676090202 >>> 3);
            b[7] = (byte) (915269161 >>> 14);
            b[8] = (byte) (-395212282 >>> 11);
            b[9] = (byte) (-1347385746 >>> 23);
            b[10] = (byte) (-484651257 >>> 20);
            // The last entry reuses the seed constant, as in the other tables.
            b[11] = (byte) (711244237 >>> 3);
            return new String(b);
        }
    }.toString();

    /**
     * APP ID в PUSH-уведомлениях ЕНУМ
     */
    public static final String PUSH_APP_ID = new Object() {
        // Written in toString; its constant also produces the final byte.
        int pushAppIdSeed;

        public String toString() {
            pushAppIdSeed = -1400129321;
            // Thirty-six entries follow the same rule. Shifts of 24 here take only the top eight
            // bits of each constant.
            byte[] b = new byte[36];
            b[0] = (byte) (536888354 >>> 4);
            b[1] = (byte) (972462790 >>> 24);
            b[2] = (byte) (1683369302 >>> 20);
            b[3] = (byte) (-212732486 >>> 20);
            b[4] = (byte) (-1271277281 >>> 16);
            b[5] = (byte) (-1728545026 >>> 23);
            b[6] = (byte) (1579271466 >>> 15);
            b[7] = (byte) (2085014738 >>> 13);
            b[8] = (byte) (793082217 >>> 3);
            b[9] = (byte) (1690543376 >>> 2);
            b[10] = (byte) (-1669124728 >>> 23);
            b[11] = (byte) (-2041432187 >>> 8);
            b[12] = (byte) (-428076256 >>> 4);
            b[13] = (byte) (1496761043 >>> 4);
            b[14] = (byte) (877843280 >>> 24);
            b[15] = (byte) (1303952083 >>> 22);
            b[16] = (byte) (-744998279 >>> 20);
            b[17] = (byte) (1120083341 >>> 12);
            b[18] = (byte) (763482506 >>> 24);
            b[19] = (byte) (-1861770627 >>> 18);
            b[20] = (byte) (-695564596 >>> 5);
            b[21] = (byte) (1516116888 >>> 7);
            b[22] = (byte) (-741305890 >>> 14);
            b[23] = (byte) (-1766844532 >>> 23);
            b[24] = (byte) (-269194924 >>> 12);
            b[25] = (byte) (1152575820 >>> 24);
            b[26] = (byte) (1194720540 >>> 21);
            b[27] = (byte) (-1541790773 >>> 20);
            b[28] = (byte) (1883630403 >>> 16);
            b[29] = (byte) (959585799 >>> 11);
            b[30] = (byte) (952482742 >>> 24);
            b[31] = (byte) (-1064316284 >>> 1);
            b[32] = (byte) (-2023063125 >>> 3);
            b[33] = (byte) (1772561321 >>> 19);
            b[34] = (byte) (-1354299839 >>> 13);
            // Again the last byte comes from the seed constant.
            b[35] = (byte) (-1400129321 >>> 17);
            return new String(b);
        }
    }.toString();

    /**
     * APP SECRET в PUSH-уведомлениях ЕНУМ
     */
    public static final String PUSH_APP_SECRET = new Object() {
        // Assigned when toString runs; the same constant feeds the last array slot.
        int pushAppSecretSeed;

        public String toString() {
            pushAppSecretSeed = 17755261;
            // Thirty-six entries built the same way as the app id table, but from different
            // constants.
            byte[] b = new byte[36];
            b[0] = (byte) (553630242 >>> 23);
            b[1] = (byte) (2077525971 >>> 9);
            b[2] = (byte) (1836347034 >>> 9);
            b[3] = (byte) (-6396783 >>> 9);
            b[4] = (byte) (383108654 >>> 5);
            b[5] = (byte) (-849302368 >>> 22);
            b[6] = (byte) (1343768179 >>> 8);
            b[7] = (byte) (-1394335460 >>> 18);
            b[8] = (byte) (-1184021553 >>> 19);
            b[9] = (byte) (2037147260 >>> 5);
            b[10] = (byte) (54697181 >>> 7);
            b[11] = (byte) (-256189242 >>> 2);
            b[12] = (byte) (-529802028 >>> 17);
            b[13] = (byte) (1010977617 >>> 6);
            b[14] = (byte) (-213868121 >>> 20);
            b[15] = (byte) (-681982360 >>> 4);
            b[16] = (byte) (-1078290195 >>> 6);
            b[17] = (byte) (-206390001 >>> 15);
            b[18] = (byte) (771432068 >>> 24);
            b[19] = (byte) (-749115352 >>> 5);
            b[20] = (byte) (1365718067 >>> 13);
            b[21] = (byte) (-345566359 >>> 13);
            b[22] = (byte) (113987982 >>> 6);
            b[23] = (byte) (631560383 >>> 21);
            b[24] = (byte) (18376414 >>> 15);
            b[25] = (byte) (-1860784522 >>> 18);
            b[26] = (byte) (-658458944 >>> 18);
            b[27] = (byte) (-1104990666 >>> 12);
            b[28] = (byte) (319835597 >>> 6);
            b[29] = (byte) (-983014576 >>> 13);
            b[30] = (byte) (-236107373 >>> 3);
            b[31] = (byte) (434370746 >>> 23);
            b[32] = (byte) (-1677252414 >>> 13);
            b[33] = (byte) (1847337816 >>> 15);
            b[34] = (byte) (-473493078 >>> 3);
            // The final byte derives from the seed value, like every other table here.
            b[35] = (byte) (17755261 >>> 18);
            // Decoded with the default charset, so the text can vary if a platform's default
            // differs.
            return new String(b);
        }
    }.toString();


}
