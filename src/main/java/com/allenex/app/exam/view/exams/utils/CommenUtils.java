/*
 * Scores and tallies an exam held as a list of Question objects, where an item with a non-empty
 * questionList is a composite whose children are graded and the parent itself is not. getAllScore,
 * getRightNum, getErrorNum and getErrorList all walk the list the same way, comparing each leaf's
 * answerLocal with realAnswer as strings. getAllQuestionByList and getPositionAtAll flatten the
 * list and locate a leaf in it. upLoadResult reads the shared static ExamActivity.questionlist and
 * builds per-item answer records, adding the score and right count from the methods above. It then
 * signs the parameters and hands the request to ApiClient with the caller's Handler.
 */
package com.allenex.app.exam.view.exams.utils;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.allenex.app.core.util.CryptoUtil;
import com.allenex.app.exam.api.ApiClient;
import com.allenex.app.exam.api.Task;
import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.dict.ExamTypeEnum;
import com.allenex.app.exam.view.exams.ExamActivity;
import com.allenex.app.exam.view.exams.bean.Answers;
import com.allenex.app.exam.view.exams.bean.Question;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 公用类
 */
public class CommenUtils {

    // 计算成绩
    public static float getAllScore(List<Question> all) {

        // Judgment items are summed separately in choice because their wrong answers subtract, and
        // the net is only merged into allScore after the loop.
        float allScore = 0;
        float choice = 0;

        for (int i = 0; i < all.size(); i++) {

            // A null or empty questionList marks a standalone item, and every method here uses
            // this same test to pick its branch. Blank scores are overwritten with "0" on the
            // caller's Question objects, so Float.valueOf never sees an empty string, but this
            // means scoring changes the list passed in.
            if (all.get(i).getQuestionList() == null || all.get(i).getQuestionList().size() == 0) {
                // 非组合类题型

                if (all.get(i).getScore() == null || all.get(i).getScore().equals(""))
                    all.get(i).setScore("0");

                // An exact string match earns the full score, and a wrong but non-null answer
                // falls through to partial credit below. realAnswer must be non-null in every
                // branch, since equals is called on it.
                if (all.get(i).getChoiceType() == ExamTypeEnum.EXAM_TYPE_BUDINGXIANG.getId() || all.get(i).getChoiceType() == ExamTypeEnum.EXAM_TYPE_ZHONGHEFENXI.getId()) {
                    // 不定项或者综合分析

                    if (all.get(i).getRealAnswer().equals(all.get(i).getAnswerLocal())) {
                        // 正确

                        allScore += Float.valueOf(all.get(i).getScore());
                    } else if (all.get(i).getAnswerLocal() != null) {
                        // 错误

                        boolean right = true;
                        // number counts how many of the selected options were found in realAnswer.
                        int number = 0;
                        // Partial credit for indefinite and comprehensive-analysis items. Any
                        // selected option missing from realAnswer gives 0. Otherwise each
                        // selection is worth 0.5, so real "A,B,C" and local "A,B" add 1.0.
                        if (all.get(i).getAnswerLocal().contains(",")) {
                            // 多选

                            String[] selected = all.get(i).getAnswerLocal().split(",");
                            // Matching uses String.contains on the whole realAnswer text, so each
                            // option is tested as a substring, not as a comma-separated token.
                            for (int j = 0; j < selected.length; j ++) {

                                if (!all.get(i).getRealAnswer().contains(selected[j]))
                                    right = false;
                                else
                                    number ++;
                            }
                            // One stray option zeroes the item even if others matched: real "A,B"
                            // and local "A,C" set right to false and add nothing.
                            if (right)
                                allScore =(float) (allScore +0.5 * number);
                        } else {

                            // A single selection earns 0.5 when realAnswer contains it, e.g. real
                            // "A,B,D" and local "B". The empty check is needed because every
                            // string contains "", which would otherwise credit an unanswered item.
                            if (!"".equals(all.get(i).getAnswerLocal()) && all.get(i).getRealAnswer().contains(all.get(i).getAnswerLocal()))
                                allScore =(float) (allScore +0.5);
                        }
                    }
                } else if (all.get(i).getChoiceType() == ExamTypeEnum.EXAM_TYPE_DANXUAN.getId() || all.get(i).getChoiceType() == ExamTypeEnum.EXAM_TYPE_JISUANDANXUANMOSHI.getId()) {
                    // 单选 && 计算单选模式

                    if (all.get(i).getRealAnswer().equals(all.get(i).getAnswerLocal())) {

                        // Single-choice and calculation single-choice items need an exact match,
                        // with no partial or negative marking.
                        allScore += Float.valueOf(all.get(i).getScore());
                    }
                } else if (all.get(i).getChoiceType() == ExamTypeEnum.EXAM_TYPE_DUOXUAN.getId()) {
                    // 多选

                    if (all.get(i).getRealAnswer().equals(all.get(i).getAnswerLocal())) {

                        // Multiple choice earns nothing unless the string equals realAnswer
                        // exactly, so the options in answerLocal must be in the same order and
                        // format as realAnswer.
                        allScore += Float.valueOf(all.get(i).getScore());
                    }
                } else if (all.get(i).getChoiceType() == ExamTypeEnum.EXAM_TYPE_PANDUAN.getId()) {
                    // 判断

                    float sco = Float.valueOf(all.get(i).getScore());
                    if (all.get(i).getRealAnswer().equals(all.get(i).getAnswerLocal())) {

                        choice += sco;
                    } else {

                        // An unanswered judgment item neither adds nor subtracts.
                        if (all.get(i).getAnswerLocal() == null || "".equals(all.get(i).getAnswerLocal())) {

                        } else if (!all.get(i).getRealAnswer().equals(all.get(i).getAnswerLocal())) {
                            // A wrong standalone judgment answer costs half its score. With two
                            // items of score 2, one right and one wrong, choice = 2 - 1 = 1.
                            choice =(float) (choice -0.5 * sco);
                        }
                    }
                }

            } else {
                // 组合类题型

                for (int j = 0; j < all.get(i).getQuestionList().size(); j ++) {

                    // Children of a composite are graded by the same rules as standalone items,
                    // with the same blank-score normalisation.
                    if (all.get(i).getQuestionList().get(j).getScore() == null || all.get(i).getQuestionList().get(j).getScore().equals(""))
                        all.get(i).getQuestionList().get(j).setScore("0");

                    if (all.get(i).getQuestionList().get(j).getChoiceType() == ExamTypeEnum.EXAM_TYPE_BUDINGXIANG.getId() || all.get(i).getQuestionList().get(j).getChoiceType() == ExamTypeEnum.EXAM_TYPE_ZHONGHEFENXI.getId()) {
                        // 不定项或者综合分析

                        if (all.get(i).getQuestionList().get(j).getRealAnswer().equals(all.get(i).getQuestionList().get(j).getAnswerLocal())) {
                            // 正确

                            allScore =(float) (  allScore + Float.valueOf(all.get(i).getQuestionList().get(j).getScore()));
                        } else if (all.get(i).getQuestionList().get(j).getAnswerLocal() != null) {
                            // 错误

                            boolean right = true;
                            int number = 0;
                            if (all.get(i).getQuestionList().get(j).getAnswerLocal().contains(",")) {
                                // 多选

                                String[] selected = all.get(i).getQuestionList().get(j).getAnswerLocal().split(",");
                                for (int k = 0; k < selected.length; k ++) {

                                    if (!all.get(i).getQuestionList().get(j).getRealAnswer().contains(selected[k]))
                                        right = false;
                                    else
                                        number ++;
                                }
                                if (right)
                                    allScore =(float) (allScore +0.5 * number);
                            } else {

                                if (!"".equals(all.get(i).getQuestionList().get(j).getAnswerLocal()) && all.get(i).getQuestionList().get(j).getRealAnswer().contains(all.get(i).getQuestionList().get(j).getAnswerLocal()))
                                    allScore =(float) (allScore +0.5);
                            }
                        }
                    } else if (all.get(i).getQuestionList().get(j).getChoiceType() == ExamTypeEnum.EXAM_TYPE_DANXUAN.getId() || all.get(i).getQuestionList().get(j).getChoiceType() == ExamTypeEnum.EXAM_TYPE_JISUANDANXUANMOSHI.getId()) {
                        // 单选 && 计算单选模式

                        if (all.get(i).getQuestionList().get(j).getRealAnswer().equals(all.get(i).getQuestionList().get(j).getAnswerLocal())) {

                            allScore = allScore + Float.valueOf(all.get(i).getQuestionList().get(j).getScore());
                        }
                    } else if (all.get(i).getQuestionList().get(j).getChoiceType() == ExamTypeEnum.EXAM_TYPE_DUOXUAN.getId()) {
                        // 多选

                        if (all.get(i).getQuestionList().get(j).getRealAnswer().equals(all.get(i).getQuestionList().get(j).getAnswerLocal())) {

                            allScore = allScore + Float.valueOf(all.get(i).getQuestionList().get(j).getScore());
                        }
                    } else if (all.get(i).getQuestionList().get(j).getChoiceType() == ExamTypeEnum.EXAM_TYPE_PANDUAN.getId()) {
                        // 判断

                        if (all.get(i).getQuestionList().get(j).getRealAnswer().equals(all.get(i).getQuestionList().get(j).getAnswerLocal())) {

                            choice += Float.valueOf(all.get(i).getQuestionList().get(j).getScore());
                        } else {

                            if (all.get(i).getQuestionList().get(j).getAnswerLocal() == null || "".equals(all.get(i).getQuestionList().get(j).getAnswerLocal())) {

                            } else if (!all.get(i).getQuestionList().get(j).getRealAnswer().equals(all.get(i).getQuestionList().get(j).getAnswerLocal())) {
                                // Within a composite, a wrong judgment child subtracts a flat 0.5
                                // rather than half of its own score.
                                choice =(float) (choice -0.5);
                            }
                        }
                    }
                }
            }

        }

        // 判断题总分为正时才计入成绩
        if (choice > 0) {
            allScore += choice;
        }

        // The result is the raw float sum, with no rounding or cap applied.
        return allScore;
    }

    // 获取正确的个数
    public static int getRightNum(List<Question> all) {

        // Counts leaves whose answerLocal equals realAnswer, so composite parents are never
        // counted, only their children. Unanswered leaves never count, because
        // realAnswer.equals(null) is false.
        int num = 0;
        for (int i = 0; i < all.size(); i++) {

            if (all.get(i).getQuestionList() == null || all.get(i).getQuestionList().size() == 0) {
                // 非组合类题型

                if (all.get(i).getRealAnswer().equals(all.get(i).getAnswerLocal())) {

                    num ++;
                }
            } else {
                // 组合类题型

                for (int j = 0; j < all.get(i).getQuestionList().size(); j ++) {

                    if (all.get(i).getQuestionList().get(j).getRealAnswer().equals(all.get(i).getQuestionList().get(j).getAnswerLocal())) {

                        num ++;
                    }
                }
            }
        }
        return num;
    }

    // 获取错误的个数
    public static int getErrorNum(List<Question> all) {

        // Unanswered leaves (null or empty answerLocal) are excluded, so right plus error can be
        // less than the number of leaves. The difference is the unanswered count.
        int num = 0;
        for (int i = 0; i < all.size(); i++) {

            if (all.get(i).getQuestionList() == null || all.get(i).getQuestionList().size() == 0) {
                // 非组合类题型

                if (all.get(i).getAnswerLocal() == null || "".equals(all.get(i).getAnswerLocal())) {

                } else if (!all.get(i).getRealAnswer().equals(all.get(i).getAnswerLocal())) {
                    num ++;
                }
            } else {
                // 组合类题型

                for (int j = 0; j < all.get(i).getQuestionList().size(); j ++) {

                    if (all.get(i).getQuestionList().get(j).getAnswerLocal() == null || "".equals(all.get(i).getQuestionList().get(j).getAnswerLocal())) {

                    } else if (!all.get(i).getQuestionList().get(j).getRealAnswer().equals(all.get(i).getQuestionList().get(j).getAnswerLocal())) {
                        num ++;
                    }
                }
            }
        }
        return num;
    }

    // 获取错题本
    public static List<Question> getErrorList(List<Question> all) {

        // Wrong standalone items are added as the same object references taken from all.
        List<Question> errorList = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {

            if (all.get(i).getQuestionList() == null || all.get(i).getQuestionList().size() == 0) {
                // 非组合类题型

                if (all.get(i).getAnswerLocal() == null || "".equals(all.get(i).getAnswerLocal())) {

                } else if (!all.get(i).getRealAnswer().equals(all.get(i).getAnswerLocal())) {

                    errorList.add(all.get(i));
                }
            } else {
                // 组合类题型

                List<Question> comprehensiveList = new ArrayList<>();
                // A fresh Question is built for each composite so the parent in all keeps its full
                // child list.
                Question comprehensive = new Question();
                for (int j = 0; j < all.get(i).getQuestionList().size(); j ++) {

                    if (all.get(i).getQuestionList().get(j).getAnswerLocal() == null || "".equals(all.get(i).getQuestionList().get(j).getAnswerLocal())) {

                    } else if (!all.get(i).getQuestionList().get(j).getRealAnswer().equals(all.get(i).getQuestionList().get(j).getAnswerLocal())) {

                        comprehensiveList.add(all.get(i).getQuestionList().get(j));
                    }
                }
                // A composite with no wrong answered children contributes nothing.
                if (comprehensiveList.size() != 0) {
                    newQuestion(all.get(i), comprehensive);
                    // newQuestion also copies the parent's full questionList, so this call must
                    // come after it to replace that list with only the wrong children.
                    comprehensive.setQuestionList(comprehensiveList);
                    errorList.add(comprehensive);
                }
            }
        }
        return errorList;
    }

    // 提交数据
    public static void upLoadResult(int subjectId, int examId, int typeId, int examinationId, String userId, int time, Handler handler) {

        // Reads the static ExamActivity.questionlist, so that list must be filled before this is
        // called. Only top-level items become Answers records; children of composites are not
        // walked here.
        List<Answers> answers = new ArrayList<>();
        for (int i = 0; i < ExamActivity.questionlist.size(); i ++) {

            Answers ans = new Answers();
            ans.setAnswerLocal(ExamActivity.questionlist.get(i).getAnswerLocal());
            ans.setRealAnswer(ExamActivity.questionlist.get(i).getRealAnswer());
            ans.setExaminationId(ExamActivity.questionlist.get(i).getExaminationId());
            ans.setQuestionId(ExamActivity.questionlist.get(i).getQuestionId());
            ans.setScore(ExamActivity.questionlist.get(i).getScore());
            ans.setGroupId(ExamActivity.questionlist.get(i).getGroupId());
            // isAnswer is 1 for any non-empty answerLocal, and isRight is 1 only on exact
            // equality, matching getRightNum's rule for standalone items.
            if (TextUtils.isEmpty(ExamActivity.questionlist.get(i).getAnswerLocal())) {
                ans.setIsAnswer(0);
            } else {
                ans.setIsAnswer(1);
            }
            if (TextUtils.isEmpty(ExamActivity.questionlist.get(i).getAnswerLocal())) {
                ans.setIsRight(0);
            } else if (ExamActivity.questionlist.get(i).getAnswerLocal().equals(ExamActivity.questionlist.get(i).getRealAnswer())){
                ans.setIsRight(1);
            } else {
                ans.setIsRight(0);
            }
            answers.add(ans);
        }
        // DisableCircularReferenceDetect makes fastjson write repeated objects in full instead of
        // as reference markers.
        String datas = JSON.toJSONString(answers, new SerializerFeature[]{SerializerFeature.DisableCircularReferenceDetect});
        HashMap<String, String> pms = new HashMap<>();
        pms.put("subjectId", "" + subjectId);
        pms.put("examId", "" + examId);
        pms.put("typeId", "" + typeId);
        pms.put("examinationId", "" + examinationId);
        pms.put("userId", "" + userId);
        pms.put("examTime", "" + time);
        pms.put("answers", datas);
        // 获取当前时间
        long endTime = System.currentTimeMillis();
        // time is in seconds: with time 90, startTime is endTime minus 90000 ms and timeCost is
        // 90000.
        long startTime = endTime - time * 1000;
        pms.put("startTime", "" + startTime);
        pms.put("timeCost", "" + time * 1000);
        pms.put("rightNum", "" + getRightNum(ExamActivity.questionlist));
        // getAllScore runs after answers was serialized, so a blank score it rewrites to "0" shows
        // in score but not in the answers JSON.
        pms.put("score", "" + getAllScore(ExamActivity.questionlist));
        pms.put("endTime", "" + endTime);
        pms.put("commitType", "1");
        // sign is computed over every entry put so far, so a parameter added after this line would
        // not be covered.
        pms.put("sign", CryptoUtil.sign(pms));

        Task ts_post = new Task(20, URLs.examPageSave(), pms);

        ApiClient.saveData(ts_post, handler);
    }

    // 将题目数据复制到另一个题目对象
    public static void newQuestion(Question question, Question answer) {

        // Copies the listed fields from question onto answer through setters, and fields not
        // listed, such as compreHeight, keep answer's own value. getErrorList uses this to clone a
        // composite parent.
        answer.setAnswerLocal(question.getAnswerLocal());
        answer.setRelevantPointList(question.getRelevantPointList());
        answer.setExaminationId(question.getExaminationId());
        answer.setChoiceType(question.getChoiceType());
        answer.setExamId(question.getExamId());
        answer.setGroupId(question.getGroupId());
        answer.setKnowledgeId(question.getKnowledgeId());
        answer.setOptionList(question.getOptionList());
        answer.setQuestionId(question.getQuestionId());
        answer.setQuestionList(question.getQuestionList());
        answer.setQuizAnalyze(question.getQuizAnalyze());
        answer.setRealAnswer(question.getRealAnswer());
        answer.setScore(question.getScore());
        answer.setSubjectId(question.getSubjectId());
        answer.setTitle(question.getTitle());
        answer.setTypeId(question.getTypeId());
        answer.setUserId(question.getUserId());
    }

    // 将所有的子条目全部取出并返回
    public static List<Question> getAllQuestionByList(List<Question> questionlist) {
        // Flattens one level: standalone items are kept and each composite is replaced by its
        // children in order, so composite parents never appear in the result.
        List<Question> allList = new ArrayList<>();
        for (int i = 0; i < questionlist.size(); i++) {

            if (questionlist.get(i).getQuestionList() == null || questionlist.get(i).getQuestionList().size() == 0) {

                allList.add(questionlist.get(i));
            } else {

                for (int j = 0; j < questionlist.get(i).getQuestionList().size(); j++) {

                    allList.add(questionlist.get(i).getQuestionList().get(j));
                }
            }
        }
        return allList;
    }

    // 设置所有item的高度为0
    public static void setAllQuestionHeight(List<Question> questionlist) {

        // Only top-level items are reset, and children inside a questionList keep their
        // compreHeight.
        for (int i = 0; i < questionlist.size(); i ++) {

            if (questionlist.get(i).getCompreHeight() != 0)
                questionlist.get(i).setCompreHeight(0);
        }
    }

    // 在所有的子条目中获取其对应的的条数
    public static int getPositionAtAll(Question question, List<Question> allList) {

        // Returns the 1-based position of the first item whose questionId equals the argument's,
        // e.g. a match at index 4 gives 5. When nothing matches, num stays 0 and the result is 1.
        int num = 0;
        for (int i = 0; i < allList.size(); i ++) {

            if (question.getQuestionId().equals(allList.get(i).getQuestionId())) {

                num = i;
                break;
            }
        }
        return num + 1;
    }

}
