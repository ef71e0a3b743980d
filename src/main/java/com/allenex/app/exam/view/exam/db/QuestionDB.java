/*
 * Persists Question rows through the executor built from ExamDBHelper. Questions can be loaded by
 * primary key, by type, by type and examination, or by a four-part match.
 */
package com.allenex.app.exam.view.exam.db;

import android.content.Context;

import com.allenex.app.exam.utils.ExamDBHelper;
import com.allenex.app.exam.view.exam.bean.Question;
import com.yunqing.core.db.DBExecutor;
import com.yunqing.core.db.sql.Sql;
import com.yunqing.core.db.sql.SqlFactory;

import java.util.List;

public class QuestionDB {
    Context mContext = null;
    DBExecutor dbExecutor = null;
    Sql sql = null;

    public QuestionDB(Context context) {
        mContext = context;
        dbExecutor = DBExecutor.getInstance(ExamDBHelper.getInstance(context));
    }

    public void insert(Question question) {
        dbExecutor.insert(question);
    }
    public void insertAll(List<Question> questionList) {
        // Hands the whole list to the executor in one call instead of inserting each question
        // separately.
        dbExecutor.insertAll(questionList);
    }
    public void update(Question question) {
        dbExecutor.updateById(question);
    }

    public Question find(int id) {
        return dbExecutor.findById(Question.class, id);
    }

    /**
     * All four ids must match; when several rows do, only the first one returned is used.
     */
    public Question find(int subjectId, int examId,int typeId,int examinationId) {
        sql = SqlFactory.find(Question.class).where("subjectId=? and examId=? and typeId=? and examinationId=?", new Object[]{subjectId, examId, typeId,examinationId});
        return (Question) dbExecutor.executeQueryGetFirstEntry(sql);
    }

    public List<Question> findAllByTypeId(int id){
        sql = SqlFactory.find(Question.class).where("typeId", "=", id);
        return dbExecutor.executeQuery(sql);
    }

    public List<Question> findAll(int typeId,int examinationId){
        // Positional parameters bind in order: typeId to the first ? and examinationId to the
        // second.
        sql = SqlFactory.find(Question.class).where("typeId=? and examinationId=?", new Object[]{typeId, examinationId});
        return dbExecutor.executeQuery(sql);
    }

}
