package com.allenex.app.exam.dict;

/**
 * Question types, numbered as the app labels them (1 单选, 2 多选, 3 判断, 11 不定项, 13 计算,
 * 14 综合分析); the backend's choiceType uses the same ids.
 */
public enum ExamTypeEnum implements BaseEnum {

    EXAM_TYPE_DANXUAN {

        @Override
        public String getName() {
            return "单选题";
        }

        @Override
        public int getId() {
            return 1;
        }
    },
    EXAM_TYPE_DUOXUAN {

        @Override
        public String getName() {
            return "多选题";
        }

        @Override
        public int getId() {
            return 2;
        }
    },
    EXAM_TYPE_PANDUAN {

        @Override
        public String getName() {
            return "判断题";
        }

        @Override
        public int getId() {
            return 3;
        }
    },
    EXAM_TYPE_BUDINGXIANG {

        @Override
        public String getName() {
            return "不定项选择题";
        }

        @Override
        public int getId() {
            return 11;
        }
    },
    EXAM_TYPE_JISUANDANXUANMOSHI {

        @Override
        public String getName() {
            return "计算题";
        }

        @Override
        public int getId() {
            return 13;
        }
    },
    EXAM_TYPE_ZHONGHEFENXI {

        @Override
        public String getName() {
            return "综合分析题";
        }

        @Override
        public int getId() {
            return 14;
        }
    };

    /**
     * The name of the type with this id; an unknown id gives an empty string.
     */
    public static String getValue(int key) {
        for (ExamTypeEnum type : values()) {
            if (type.getId() == key) {
                return type.getName();
            }
        }
        return "";
    }

}
