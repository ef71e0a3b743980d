/*
 * Lists four main-screen entry types. Each constant overrides getId and getName to return a fixed
 * number and a Chinese label. getValue maps a number back to its label.
 */
package com.allenex.app.exam.dict;

public enum MainItemEnum implements BaseEnum {

    MAIN_TYPE_NENGLIPINGGU {

        @Override
        public String getName() {
            return "能力评估";
        }

        @Override
        public int getId() {
            return 33;
        }
    },
    MAIN_TYPE_LINIANZHENTI {

        @Override
        public String getName() {
            return "历年真题";
        }

        @Override
        public int getId() {
            return 4;
        }
    },
    MAIN_TYPE_GAOPINKAODIAN {

        @Override
        public String getName() {
            return "高频考点";
        }

        @Override
        public int getId() {
            return 35;
        }
    },

    MAIN_TYPE_ZHISHIDIANLIANXI {

        @Override
        public String getName() {
            return "知识点练习";
        }

        @Override
        public int getId() {
            return 34;
        }
    };

    /**
     * The switch repeats the ids from each getId by hand, so changing an id means editing both
     * places. For example, key 35 returns MAIN_TYPE_GAOPINKAODIAN's label. Any unmatched key, such
     * as 0, leaves the initial empty string.
     */
    public static String getValue(int key) {
        String value = "";
        switch (key) {
            case 33:
                value = MAIN_TYPE_NENGLIPINGGU.getName();
                break;
            case 4:
                value = MAIN_TYPE_LINIANZHENTI.getName();
                break;
            case 35:
                value = MAIN_TYPE_GAOPINKAODIAN.getName();
                break;
            case 34:
                value = MAIN_TYPE_ZHISHIDIANLIANXI.getName();
                break;
            default:
                break;
        }
        return value;
    }

}
