/*
 * Stores, updates and loads ExamType rows through the executor built from ExamDBHelper; update and
 * find work by primary key, and findAll returns every row.
 */
package com.allenex.app.exam.view.exam.db;

import android.content.Context;

import com.allenex.app.exam.utils.ExamDBHelper;
import com.allenex.app.exam.view.exam.bean.ExamType;
import com.yunqing.core.db.DBExecutor;
import com.yunqing.core.db.sql.Sql;
import com.yunqing.core.db.sql.SqlFactory;

import java.util.List;

public class ExamTypeDB {
    Context mContext = null;
    DBExecutor dbExecutor = null;
    Sql sql = null;

    public ExamTypeDB(Context context) {
        mContext = context;
        dbExecutor = DBExecutor.getInstance(ExamDBHelper.getInstance(context));
    }

    public void insert(ExamType entry) {
        dbExecutor.insert(entry);
    }

    public void update(ExamType entry) {
        dbExecutor.updateById(entry);
    }

    public ExamType find(int id) {
        return dbExecutor.findById(ExamType.class, id);
    }

    public List<ExamType> findAll() {
        // A find with no where clause selects the whole table.
        sql = SqlFactory.find(ExamType.class);
        return dbExecutor.executeQuery(sql);
    }
}
