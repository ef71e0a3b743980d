/*
 * Reads and writes Answer rows through the executor built from ExamDBHelper. Answers can be looked
 * up by question, by type, or by type and examination together.
 */
package com.allenex.app.exam.view.exam.db;

import android.content.Context;

import com.allenex.app.exam.utils.ExamDBHelper;
import com.allenex.app.exam.view.exam.bean.Answer;
import com.yunqing.core.db.DBExecutor;
import com.yunqing.core.db.sql.Sql;
import com.yunqing.core.db.sql.SqlFactory;

import java.util.List;

public class AnswerDB {
    Context mContext = null;
    DBExecutor dbExecutor = null;
    /**
     * Each find method overwrites this field, so it holds only the most recent query.
     */
    Sql sql = null;

    public AnswerDB(Context context) {
        mContext = context;
        dbExecutor = DBExecutor.getInstance(ExamDBHelper.getInstance(context));
    }

    public void insert(Answer answer) {
        dbExecutor.insert(answer);
    }

    public void update(Answer answer) {
        // An Answer that a page made before its question's row was stored has no id yet: it
        // updates that row.
        if (answer.getDbId() == 0) {
            // Requires a stored row for this question; that row's id becomes this answer's id, so
            // the update replaces the row.
            answer.setDbId(findByQuestion(answer.getQuestionId()).getDbId());
        }
        dbExecutor.updateById(answer);
    }

    public Answer findByQuestion(int id) {
        sql = SqlFactory.find(Answer.class).where("questionId", "=", id);
        // If several rows share the question id, only the first one returned is used.
        return (Answer) dbExecutor.executeQueryGetFirstEntry(sql);
    }
    public List<Answer> findAllByTypeId(int id){
        sql = SqlFactory.find(Answer.class).where("typeId", "=", id);
        return dbExecutor.executeQuery(sql);
    }

    public List<Answer> findAll(int typeId,int examinationId){
        sql = SqlFactory.find(Answer.class).where("typeId=? and examinationId=?", new Object[]{typeId, examinationId});
        return dbExecutor.executeQuery(sql);
    }
}
