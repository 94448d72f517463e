/*
 * Opens the app's SQLite file through Android's SQLiteOpenHelper as a lazily created singleton
 * bound to BaseApplication.mInstance, and keeps the whole schema as an array of create statements.
 * On a new install onCreate runs every statement. When VERSION rises, onUpgrade drops and rebuilds
 * chosen tables for specific old/new pairs, reruns all creates (these skip tables that exist), and
 * then adds missing columns by version thresholds. DAOs such as CourseDao get the instance and
 * open and close databases through it.
 */
package com.jalrodex.ieltstone.data.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalrodex.ieltstone.BaseApplication;
import com.jalrodex.ieltstone.tools.Logger;

/*
 * 处理sqlite数据库的类
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DatabaseHelper";
    /**
     * The file name the helper opens. A different name would open a separate, empty database.
     */
    static String DBNAME = "TPO.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version. Each new
     * version needs its own block there.
     */
    private static Integer VERSION = 17;
    public static byte[] databaseLock = new byte[0];
    DatabaseHelper DBHelper;
    private static DatabaseHelper instance = null;

    private String userName;
    private String nickName;
    private String id;
    private String passWord;
    private String token;
    private String loginCount;
    private String registerFrom;
    private String loginFrom;
    private String creatAt;
    private String lastVisit;

    private static Context context = null;

    /**
     * Every entry uses if not exists, so running the whole array again in onUpgrade only adds
     * absent tables and never changes the columns of an existing one. A new column needs both an
     * edit here and an addColumnIfMissing call in onUpgrade. Column names must match what the DAOs
     * read; for example, courseDB holds the ten columns CourseDao reads and writes.
     */
    private String[] tableInfo = {
            "create table if not exists question_title "
                    + "     (_id integer primary key autoincrement,creat_at varchar(60)," +
                    "group_count varchar(30),id varchar(20)," +
                    "level varchar(20),name varchar(60)," +
                    "plan_desc varchar(60),updated_at varchar(60)," +
                    "word_count varchar(60))",
            "create table if not exists question_group "
                    + "     (_id integer primary key autoincrement,app_word_plan_id varchar(20),creat_at varchar(60)," +
                    "id varchar(20),name varchar(60),seq_num varchar(20)," +
                    "updated_at varchar(60),word_counts varchar(20),audioZip varchar(100),zipsignature varchar(100))",
            "create table if not exists question_word "
                    + "      (_id integer primary key autoincrement,seq_num varchar(20)," +
                    "cn_sound_url varchar(100),creat_at varchar(60),explanation varchar(60),frequency_tpo varchar(20)," +
                    "id varchar(20),ps_origin varchar(30),sample varchar(3000),sample_explan varchar(3000)," +
                    "sound_url varchar(100),spelling varchar(60), word_type varchar(20),image_url varchar(100)," +
                    "groupId  varchar(20),soundCode varchar(30),cnSoundCode varchar(30),wordRoot varchar(60), " +
                    "wordAffix varchar(60),extTemp varchar(100),zipSignature  varchar(100))",
            "create table if not exists sentence \t\t"
                    + "      (_id integer primary key autoincrement,ext_temp1 varchar(100),sample varchar(200)," +
                    "sample_explan varchar(200))",
            "create table if not exists sentence_listened "
                    + "  (_id integer primary key autoincrement,plan_id varchar(20),group_id varchar(20)," +
                    "word_sententce varchar(20),id_index varchar(20),a_index varchar(20),b_index varchar(20)," +
                    "c_index varchar(20),d_index varchar(20),answer_index varchar(20),choice_index varchar(20))",
            "create table if not exists tpoclassInfoDB "
                    + "     (_id integer primary key autoincrement,tpo_plan_no varchar(30),tpo_plan_name varchar(30)," +
                    "chapter_plan_no varchar(30),chapter_plan_name varchar(200))",
            "create table if not exists chapterInfoDB "
                    + "      (_id integer primary key autoincrement,id varchar(30),sentence_content varchar(3000)," +
                    "sentence_tran varchar(3000),sentence_code varchar(30)," +
                    "\t\t\t\t\t\t\t\t\t\t\t\t\taudioCode varchar(30),chapterCode varchar(30),native_en_audio varchar(100),native_ch_audio varchar(100))",
            "create table if not exists sentenceInfoDB "
                    + "     (_id integer primary key autoincrement,audio_no varchar(30),chapter_zip_url varchar(100)," +
                    "chapter_no varchar(30),chapter_title varchar(100),sentence varchar(3000)," +
                    "sentence_tran varchar(3000),sentence_no varchar(30),subject_id varchar(30)," +
                    "subject_type varchar(30),tpo_no varchar(30),native_audio varchar(100),recorder_audio varchar(100))",
            "create table if not exists wordInfoDB "
                    + "         (_id integer primary key autoincrement,id varchar(30),word varchar(300)," +
                    "word_tran varchar(300),audioCode varchar(100),audioCnCode varchar(100)," +
                    "wordType varchar(100), chapterCode varchar(100),native_en_audio varchar(100),native_ch_audio varchar(100))",
            "create table if not exists sentenceRecorderDB "
                    + " (_id integer primary key autoincrement,tpo_no varchar(30),chapter_no varchar(30),sentence_no varchar(30),recorder_dir varchar(100))",
            "create table if not exists chapterDB "
                    + "          (_id integer primary key autoincrement,id varchar(30),tpoId varchar(30)," +
                    "name varchar(30),chapterCode varchar(30)," +
                    "subjectType varchar(30),subjectCode varchar(30), sectionCode varchar(30),category varchar(30), audioZip varchar(100)," +
                    "sentence_count integer(30),word_count integer(30)," +
                    "load_state integer(30),study_state integer(30),down_progress integer(30),recorder_count integer(30),zipSignature  varchar(100))",
            "create table if not exists sentence_plan "
                    + "      (_id integer primary key autoincrement,count integer(30),plan_id varchar(20), " +
                    "plan_name varchar(20),plan_no varchar(30),level integer(30),group_count integer(30))",
            "create table if not exists sentence_plan_stru "
                    + " (_id integer primary key autoincrement,level integer(30),plan_id varchar(20),plandata SentencePlanData(200))",
            "create table if not exists sentence_group "
                    + "     (_id integer primary key autoincrement,count integer(30),group_id varchar(20),group_name varchar(20)," +
                    "group_index integer(30),zip_url varchar(100), plan_id varchar(30),group_rank varchar(20), " +
                    "group_progress varchar(20),zipSignature varchar(50))",
            "create table if not exists sentence_content \t  "
                    + "(_id integer primary key autoincrement,sentence_audio varchar(100),sentenceId varchar(20),sentence_body varchar(200)," +
                    "sentence_explan varchar(200),groupId varchar(20), plan_id varchar(30),ch_audio_url varchar(100), words_count integer(30),ch_audio varchar(100))",
            "create table if not exists userDataInfo \t"
                    + "      (_id integer primary key autoincrement,id varchar(30),username varchar(60),nickname varchar(60)," +
                    "password varchar(30),token varchar(100), loginCount varchar(30),registerFrom varchar(30), loginFrom varchar(30)," +
                    "creatAt varchar(30),lastVisit varchar(30),plan_progress varchar(30),group_progress varchar(30), headImg varchar(30), phoneNum varchar(30), email varchar(30), examDate varchar(30),visaAccount varchar(30),visaToken varchar(100))",
            "create table if not exists userWordRankDB \t"
                    + "  (_id integer primary key autoincrement,userId varchar(30),groupId varchar(30),rank varchar(30))",
            "create table if not exists userSentenceRankDB "
                    + " (_id integer primary key autoincrement,userId varchar(30),groupId varchar(30),rank varchar(30))",
            "create table if not exists tpotypeDB "
                    + "          (_id integer primary key autoincrement,id varchar(30),name varchar(30),typeCode varchar(30),typeName varchar(30))",
            "create table if not exists userListenDB "
                    + "          (_id integer primary key autoincrement,userId varchar(30), todayListenCount varchar(30)," +
                    "date varchar(30),ranking varchar(30), rating varchar(30),totalListenCount varchar(30))",
            "create table if not exists sevenDayListenDB "
                    + "      (_id integer primary key autoincrement,userId varchar(30), listenCount varchar(30)," +
                    "date varchar(30))",
            "create table if not exists classDB (_id integer primary key autoincrement, classId integer(30), className varchar(30), classDes varchar(30), classUserNum integer(30), frequency integer(30), iselect integer(30))",
            "create table if not exists courseDB (_id integer primary key autoincrement, courseId integer(30), courseName varchar(30), courseDes varchar(30), videoUrl varchar(30), classId integer(30), status integer(30), isLocal integer(30),imgUrl varchar(100),nameCn varchar(100))",
            "create table if not exists gateDB (_id integer primary key autoincrement, gateId integer(30), gateName varchar(30), gateType integer(30), score integer(30), zipUrl varchar(30), courseId integer(30), seqNum integer(30), isLocal integer(30),zipSignature  varchar(100))",
            "create table if not exists wordRecord (_id integer primary key autoincrement, wordId integer(30), word varchar(30), wordCn varchar(30), audioCode varchar(30), option1 varchar(30), option2 varchar(30), option3 varchar(30), option4 varchar(30), gateId integer(30))",
            "create table if not exists sentenceRecord (_id integer primary key autoincrement, sentenceId integer(30), sentence varchar(30), sentenceCn varchar(30), audioCode varchar(30), audio1 varchar(30), audio2 varchar(30), audio3 varchar(30), audio4 varchar(30), gateId integer(30),judgecode varchar(30))",
            "create table if not exists listenRecord (_id integer primary key autoincrement, listenId integer(30), classId integer(30), imgUrl varchar(50), audioUrl varchar(50))",
            "create table if not exists listenQuestionRecord (_id integer primary key autoincrement, questionId integer(30), listenId integer(30), seqNum integer(30), question varchar(200), answer varchar(2), optionA varchar(200), optionB varchar(200), optionC varchar(200), optionD varchar(200), audioUrl varchar(50), reAudioUrl varchar(50))",
            "create table if not exists newWords (_id integer primary key autoincrement,date varchar(30)," +
            "seq_num varchar(20),cn_sound_url varchar(100),creat_at varchar(60),explanation varchar(60)," +
            "id varchar(20),ps_origin varchar(30),sound_url varchar(100),spelling varchar(60), word_type varchar(20)," +
            "image_url varchar(100),groupId varchar(20),soundCode varchar(30),cnSoundCode varchar(30),native_en_audio varchar(100),native_ch_audio varchar(100))",
            "create table if not exists listenListDB (_id integer primary key autoincrement, courseId integer(30), courseName varchar(30), courseDes varchar(30), videoUrl varchar(30), classId integer(30), status integer(30), isLocal integer(30),insertTime varchar(30))",
            "create table if not exists fileManagerDB (_id integer primary key autoincrement, audioZip varchar(100), zipSignature varchar(100), downPath varchar(100), unZipPath varchar(100), title varchar(30))",
            "create table if not exists topRankList (_id integer primary key autoincrement, id varchar(30), name varchar(60), avatar varchar(100), listenCount varchar(30), ranking varchar(30))",
    };

    /**
     * Drop statements that onUpgrade runs for particular old-to-new version pairs before it
     * recreates the tables.
     */
    private String dropTableSentence = "drop table if exists sentence";
    private String dropTableWordPlan = "drop table if exists question_title";
    private String dropTableWordGroup = "drop table if exists question_group";
    private String dropTableWordInfo = "drop table if exists question_word";
    private String dropTableSentencePlan = "drop table if exists sentence_plan";
    private String dropTableSentenceGroup = "drop table if exists sentence_group";
    private String dropTableSentenceContent = "drop table if exists sentence_content";
    private String dropTableTpoType = "drop table if exists tpoclassInfoDB";
    private String dropTableChapter = "drop table if exists chapterDB";
    private String dropTableChapterSentence = "drop table if exists chapterInfoDB";
    private String dropTableChapterWord = "drop table if exists wordInfoDB";
    private String dropTableCourseDB = "drop table if exists courseDB";
    private String dropTableSentenceRecord = "drop table if exists sentenceRecord";

    /**
     * Private, so getInstance is the only way to get an instance. BaseApplication.mInstance must
     * already be set when it first runs. A null cursor factory gives the default cursors.
     */
    private DatabaseHelper() {
        super(BaseApplication.mInstance, DBNAME, null, VERSION);
    }

    /**
     * 创建数据库
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file has no tables yet, and creates every table in array
        // order.
        Logger.i(TAG, "size=onCreate");
        int size = tableInfo.length;
        for (int i = 0; i < size; i++) {
            db.execSQL(tableInfo[i]);
        }
    }

    /**
     * 更新数据库
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls this with the stored and target versions inside a transaction, so
        // an exception rolls back all of it. Trace for 1 to 17: the first test fails because the
        // target is not 2 or 3, so the else branch runs all creates, newWords, the <13, <14 and
        // <15 column blocks, and the fileManagerDB rebuild.
        int size = tableInfo.length;
        // Only the exact moves from 1 to 2 or 3 take this branch. Every other pair goes to the
        // else branch.
        if (oldVersion == 1 && (newVersion == 2 || newVersion == 3)) {
            for (int i = 0; i < size; i++) {
                db.execSQL(tableInfo[i]);
            }
            // The creates above leave an existing question_word as it is, so the image_url column
            // is added here separately.
            db.execSQL("ALTER TABLE question_word ADD COLUMN image_url varchar(100)");
        } else {
            // Only for 2 or 3 going exactly to 5. The word and sentence tables are dropped and
            // rebuilt empty, so their rows are lost.
            if ((oldVersion == 2 || oldVersion == 3) && newVersion == 5) {
                db.execSQL(dropTableWordPlan);
                db.execSQL(dropTableWordGroup);
                db.execSQL(dropTableWordInfo);
                db.execSQL(dropTableSentencePlan);
                db.execSQL(dropTableSentenceContent);
                db.execSQL(dropTableSentence);
                for (int i = 0; i < size; i++) {
                    db.execSQL(tableInfo[i]);
                }
            }
            // Only for 8 or 9 going exactly to 10. courseDB and sentenceRecord are rebuilt empty
            // with their current columns.
            if ((oldVersion == 8 || oldVersion == 9) && newVersion == 10) {
                db.execSQL(dropTableCourseDB);
                db.execSQL(dropTableSentenceRecord);
                for (int i = 0; i < size; i++) {
                    db.execSQL(tableInfo[i]);
                }
            }
            // Creates every table the installed version did not have yet.
            for (int i = 0; i < size; i++) {
                db.execSQL(tableInfo[i]);
            }
            // newWords is also in tableInfo, so the loop above has already created it. Because of
            // if not exists, this statement then changes nothing.
            if (oldVersion < 11){
                db.execSQL("create table if not exists newWords (_id integer primary key autoincrement,date varchar(30)," +
                        "seq_num varchar(20),cn_sound_url varchar(100),creat_at varchar(60),explanation varchar(60)," +
                        "id varchar(20),ps_origin varchar(30),sound_url varchar(100),spelling varchar(60), word_type varchar(20)," +
                        "image_url varchar(100),groupId varchar(20),soundCode varchar(30),cnSoundCode varchar(30),native_en_audio varchar(100),native_ch_audio varchar(100))");
            }
            // Runs for any database older than 13.
            // Existing rows read null in each added column.
            if (oldVersion < 13) {
                addColumnIfMissing(db, "gateDB", "zipSignature", "varchar(100)");

                addColumnIfMissing(db, "question_word", "zipSignature", "varchar(100)");

                addColumnIfMissing(db, "sentence_group", "zipSignature", "varchar(100)");

                addColumnIfMissing(db, "chapterDB", "zipSignature", "varchar(100)");

                // This column is spelled zipsignature, matching question_group's create statement.
                // The lookup ignores case, so either spelling counts as present.
                addColumnIfMissing(db, "question_group", "zipsignature", "varchar(100)");
            }
            // Runs for any database older than 14 and adds nullable visa columns to userDataInfo.
            if (oldVersion < 14) {
                addColumnIfMissing(db, "userDataInfo", "visaAccount", "varchar(30)");
                addColumnIfMissing(db, "userDataInfo", "visaToken", "varchar(100)");
            }
            // For databases older than 15, courseDB gains the imgUrl and nameCn columns that
            // CourseDao reads. For example, an upgrade from 14 to 17 runs only this block and the
            // fileManagerDB rebuild below.
            if (oldVersion < 15) {
                addColumnIfMissing(db, "courseDB", "imgUrl", "varchar(100)");
                addColumnIfMissing(db, "courseDB", "nameCn", "varchar(100)");
                db.execSQL("create table if not exists listenListDB (_id integer primary key autoincrement, courseId integer(30), courseName varchar(30), courseDes varchar(30), videoUrl varchar(30), classId integer(30), status integer(30), isLocal integer(30),insertTime varchar(30))");
            }
            // 本地文件表多记一列 title（包所属的分组），重建该表
            if (newVersion == 17) {
                // Runs for every upgrade whose target is 17, whatever the old version, so stored
                // file records are discarded. Once VERSION goes above 17, this block no longer
                // runs.
                db.execSQL("drop table if exists fileManagerDB");
                db.execSQL("create table if not exists fileManagerDB (_id integer primary key autoincrement, audioZip varchar(100), zipSignature varchar(100), downPath varchar(100), unZipPath varchar(100), title varchar(30))");
            }
        }
    }

    private void addColumnIfMissing(SQLiteDatabase db, String table, String column, String type) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        boolean found = false;
        while (cursor.moveToNext()) {
            if (column.equalsIgnoreCase(cursor.getString(1))) {
                found = true;
            }
        }
        cursor.close();
        if (!found) {
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
        }
    }

    /**
     * 判断表是否存在
     */
    public boolean isTableExist(SQLiteDatabase db, String tableName) {
        // Counts sqlite_master entries of type table with the trimmed name, passed as a bound
        // argument. A null name, no match or any exception gives false.
        boolean result = false;
        if (tableName == null) {
            return false;
        }

        try {
            String sql = "select count(1) as c from sqlite_master where type ='table' and name = ? ";
            Cursor cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 关闭数据库
     */
    @Override
    public void close() {
        // Delegates to SQLiteOpenHelper, which closes any database it has open.
        super.close();
    }

    /**
     * 打开数据库
     */
    public SQLiteDatabase open() {
        // Returns the writable database of the shared instance, the same one the DAOs get from
        // their own calls.
        return instance.getWritableDatabase();
    }

    /**
     * 单例模式
     */
    public static DatabaseHelper getInstance() {
        // Not synchronized. The instance is built on the first call and reused after that.
        if (null == instance) {
            instance = new DatabaseHelper();
        }
        return instance;
    }
}
