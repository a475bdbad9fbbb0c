/*
 * Application object that, at start-up, configures USMStack from an XML resource, opens the diary
 * SQLite database through DaoMaster, DaoSession and DiaryDao, and loads a static map of subtype
 * codes to names. The query methods build WHERE clauses with ? placeholders, run them on db and
 * hand the cursor to diaryDao, which turns rows into Diary objects or a count. getSubTypeValue
 * turns backtick-separated codes into comma-separated names using that map. Also kept here: a
 * random serial id stored with setProperty, date arithmetic, an app restart and a
 * press-twice-to-exit flag cleared by a delayed Handler message.
 */
package com.renraro.seed.diary;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.braletor.lmsp.android.app.USMApplication;
import com.braletor.lmsp.android.usm.common.USMParserXML;
import com.braletor.lmsp.android.usm.component.USMStack;
import com.braletor.lmsp.android.utils.LogUtils;
import com.braletor.lmsp.android.utils.StringUtils;
import com.renraro.seed.diary.dao.DaoMaster;
import com.renraro.seed.diary.dao.DaoSession;
import com.renraro.seed.diary.dao.DiaryDao;
import com.renraro.seed.diary.model.Category;
import com.renraro.seed.diary.model.Diary;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DiaryApplication extends USMApplication {
	/**
	 * Static, so every caller shares one code-to-name map; it is created lazily by subType()
	 * rather than here.
	 */
	private static Map<String, Object> _subType;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private DiaryDao diaryDao;
	/**
	 * The writable database opened in initDao; the raw queries below run on it directly and only
	 * use diaryDao to map rows.
	 */
	private SQLiteDatabase db;
	private String CONF_APP_SERIALID = "SerialID";
	/**
	 * True during the two seconds after a first exit() call; mHandler sets it back to false.
	 */
	private boolean isExit;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity, so db and diaryDao are already set when
		// screens call the query methods.
		USMStack.getInstance().initConfig(this, R.xml.usm);
		initDao();
		initSubType(R.xml.subtype);
	}
	
	/** 数据库初始化  */
	private void initDao() {
		// 通过 DaoMaster 的内部类 DevOpenHelper 得到 SQLiteOpenHelper 对象
		DaoMaster.DevOpenHelper helper = new
				DaoMaster.DevOpenHelper (this, "diary-db",null);//diary-db 是数据库名字
		
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster (db);
		daoSession = daoMaster.newSession ();
		diaryDao = daoSession.getDiaryDao ();
	}
	
	/** 插入日记 */
	public void insertDiary(Diary diary){
		diaryDao.insert(diary);
	}
	
	public void insertOrReplaceDiary(Diary diary){
		diaryDao.insertOrReplace(diary);
	}
	
	public void updateDiary(Diary diary){
		diaryDao.update(diary);
	}
	
	public void deleteDataById(String logID){
		// logID is passed as the primary key of the row to delete.
		diaryDao.deleteByKey(logID);
	}
	
	/** 按序列ID查询各自最新上传的日记 */
	public List<Diary> querySynData(String[] args){
		// An empty array skips the query, so the caller gets null rather than an empty list.
		int le = args.length;
		List<Diary> list = null;
		if(le!=0){
			StringBuilder builder = new StringBuilder();
			// One subquery clause is added per serial id, joined by OR; with args {"a","b"} the
			// selection holds two clauses and the two ? are bound to "a" and "b" in order.
			String s=" UPLOAD_TIME = (select max(UPLOAD_TIME) from "+diaryDao.getTablename()+" where SERIAL_ID = ?) ";
			for(int i=0;i<le;i++){
				builder.append(s);
				if(i<le-1){
					builder.append(" OR ");
				}
			}
			String selection = builder.toString();
			String serialIDColumns = DiaryDao.Properties.SerialID.columnName;
			// Serial ID column is passed as the groupBy argument, so the result is grouped to one
			// row per serial id.
			Cursor c = db.query(diaryDao.getTablename(), diaryDao.getAllColumns(),
					selection, args, serialIDColumns, null, null);
			list = diaryDao.loadAllFromCursor(c);
		}
		return list;
	}
	
	/** 根据用户名，课程日期，日记时间轴查询出输入内容和是否转换文字字段 */
	public List<Diary> queryDiaryByTime(String userName,String cDate,  String timeLine, String logType,String optType) {
		// Rows whose OPT_TYPE equals optType are excluded; results come newest first by
		// CREATED_DATE.
		String selection = "USER_NAME=? AND C_DATE=? AND TIME_LINE=? AND LOG_TYPE=? AND OPT_TYPE !=?";
		String orderBy = "CREATED_DATE DESC";
		Cursor c = db.query(diaryDao.getTablename(), diaryDao.getAllColumns(), 
				selection, new String[]{userName,cDate, timeLine, logType,optType}, null, null, orderBy);
		return diaryDao.loadAllFromCursor(c);
	}
	
	/** 根据上传状态查询所有上传的日记或者未上传的日记 */
	public List<Diary> queryDiaryByUploadStatus(int isUpload) {
		String selection = " IS_UPLOAD=? ";
		Cursor c = db.query(diaryDao.getTablename(), diaryDao.getAllColumns(),
				selection, new String[]{String.valueOf(isUpload)}, null, null, null);
		return diaryDao.loadAllFromCursor(c);
	}
	
	/** 根据用户名，课程日期，日记时间轴查询出输入内容 */
	public String queryDiaryByTimeLine(String userName,String cDate,  String timeLine, int logType) {
		String detail = "";
		// LIMIT 1 is written into the selection string, so it ends up after the WHERE clause and
		// at most one row is read; rows with OPT_TYPE 3 are left out.
		String selection = "USER_NAME=? AND C_DATE=? AND TIME_LINE=? AND LOG_TYPE=? AND OPT_TYPE !=3 LIMIT 1";
		Cursor c = db.query(diaryDao.getTablename(), diaryDao.getAllColumns(), 
				selection, new String[]{userName,cDate, timeLine, String.valueOf(logType)}, null, null, null);
		// With no matching row nothing is loaded, d is null and the method returns the empty
		// string.
		Diary d = diaryDao.loadSingleFromCursor(c);
		if(d!=null){
			detail = d.getDetail();
		}
		return detail;
	}
	
	/** 根据用户名，课程日期，日记类型查出 该日记的条数 */
	public int queryCountByType(String username,String startDate,String endDate,List<String> subType) {
		// args is filled in the same order the placeholders appear in the SQL: username first,
		// then the dates, then one pattern per subtype.
		StringBuilder builder = new StringBuilder();
		List<String> args = new ArrayList<String>();
		args.add(username);
		if(!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)){
			// Equal start and end dates use a single equality test; different ones use an
			// inclusive range. Both dates must be non-empty, otherwise no date filter is added.
			if(startDate.equals(endDate)){
				builder.append(" C_DATE=? AND ");
				args.add(startDate);
			}else{
				builder.append(" C_DATE>=? AND C_DATE<=? AND ");
				args.add(startDate);
				args.add(endDate);
			}
		}
		builder.append(" ( ");
		int len = subType.size();
		for(int i=0;i<len;i++){
			builder.append("LOG_SUB_TYPE LIKE ?");
			// Each subtype is matched as a substring: with subType ["a","b"] and no dates, args
			// become [username, "%a%", "%b%"] joined by OR inside the parentheses.
			args.add("%" + subType.get(i) + "%");
			if(i < len-1){
				builder.append(" OR ");
			}
		}
		builder.append(" ) ");
		String sql = "SELECT count(*) AS COUNT FROM "+
				"DIARY"+" WHERE OPT_TYPE !=3 AND USER_NAME =? AND "+builder.toString();
		Cursor c = db.rawQuery(sql, args.toArray(new String[args.size()]));
		// Rows with OPT_TYPE 3 are never counted, whatever the other filters.
		return diaryDao.getCount(c);
	}
	
	/** 根据用户名，课程日期，日记类型查出 该日记的条数 */
	public int queryCountByType(String username,String startDate,String endDate,String subType) {
		StringBuilder builder = new StringBuilder();
		List<String> args = new ArrayList<String>();
		args.add(username);
		if(!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)){
			// Unlike the list overload, equal dates still use the range form, which matches the
			// same rows as an equality test.
			builder.append(" C_DATE>=? AND C_DATE<=? AND ");
			args.add(startDate);
			args.add(endDate);
		}
		
		builder.append(" ( LOG_SUB_TYPE LIKE ? ) ");
		args.add("%" + subType + "%");
		
		String sql = "SELECT count(*) AS COUNT FROM "+
				"DIARY"+" WHERE OPT_TYPE !=3 AND USER_NAME =? AND "+builder.toString();
		Cursor c = db.rawQuery(sql, args.toArray(new String[args.size()]));
		return diaryDao.getCount(c);
	}
	
	/** 根据用户名，课程日期，日记类型查出日记列表 */
	public List<Diary> queryDiaryByType(String username,String startDate,String endDate,String[] subType) {
		
		StringBuilder builder = new StringBuilder();
		List<String> args = new ArrayList<String>();
		args.add(username);
		if(!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)){
			builder.append(" C_DATE>=? AND C_DATE<=? AND ");
			args.add(startDate);
			args.add(endDate);
		}
		builder.append(" ( ");
		int len = subType.length;
		for(int i=0;i<len;i++){
			builder.append("LOG_SUB_TYPE LIKE ?");
			args.add("%" + subType[i] + "%");
			if(i < len-1){
				builder.append(" OR ");
			}
		}
		builder.append(" ) ");
		// Same filter shape as the counting query, but returns all columns of the matching rows
		// mapped to Diary objects.
		String sql = "SELECT * FROM "+"DIARY"+" WHERE OPT_TYPE !=3 AND USER_NAME =? AND "+builder.toString();
		Cursor c = db.rawQuery(sql, args.toArray(new String[args.size()]));
		return diaryDao.loadAllFromCursor(c);
	}
	
	/** 查询所有的日记 */
	public List<Diary> queryAllDiary(){
		Cursor c = db.query(diaryDao.getTablename(), diaryDao.getAllColumns(),
				null, null, null, null, null);
		return diaryDao.loadAllFromCursor(c);
	}

	/** 获取对象序列ID*/
	public String getSerialID(){
		// Once an id has been stored with setProperty, later calls return it unchanged; only an
		// empty value makes a new one.
		String uniqueID = getProperty(CONF_APP_SERIALID);
		if(StringUtils.isEmpty(uniqueID)){
			// A random UUID with its dashes removed, giving 32 hexadecimal characters.
			uniqueID = UUID.randomUUID().toString().replace("-", "");
			setProperty(CONF_APP_SERIALID, uniqueID);
		}
		return uniqueID;
	}
	
	/** 生成日记ID*/
	public String getDiaryID(){
		// Unlike getSerialID, a new id is made on every call and nothing is stored.
		String uniqueID = UUID.randomUUID().toString().replace("-", "");
		return uniqueID;
	}
	
	/** 日记子类型（拼音和中文对应），用于筛选展示 或右侧分类展示 */
	public Map<String,Object> subType(){
		if(_subType==null){
			_subType = new HashMap<String, Object>();
		}
		return _subType;
	}
	
	/** 初始化子类型 */
	private void initSubType(int xmlId){
		// A null or empty parse result leaves the map unchanged; every value is stored through
		// toString().
		Map<String,Object> maps = USMParserXML.parserData(this, xmlId);
		if(maps!=null&&!maps.isEmpty()){
			for(Map.Entry<String, Object> entry : maps.entrySet()){
				addSubType(entry.getKey(), entry.getValue().toString());
			}
		}
	}
	
	/** 添加子类型 */
	public void addSubType(String key,String value){
		subType().put(key, value);
	}
	
	/** 获取子类型 */
	public String getSubTypeValue(String keys, String qt){
		if(TextUtils.isEmpty(keys)){
			return "";
		}
		// keys holds several subtype codes separated by backticks.
		String[] keyArray = keys.split("`");
		StringBuilder builder = new StringBuilder();
		Map<String,Object> s = subType();
		// If the map is still empty it is filled from the XML resource again before the lookup.
		if(s.isEmpty()){
			initSubType(R.xml.subtype);
		}
		// Only when the map holds exactly 9 entries are the categories stored as JSON under
		// LOG_SUBTYPE parsed and added, keyed by small code.
		if(s.size()==9){
			String _logSubtype = getShare(DiaryConstants.LOG_SUBTYPE, "");
			if(!TextUtils.isEmpty(_logSubtype)){
				List<Category> data = JSON.parseArray(_logSubtype, Category.class);
				for(Category category:data){
					addSubType(category.getSmallCode(),category.getCategoryName());
				}
			}
		}
		s = subType();
		for(String key:keyArray){
			try {
				// The code "QT" is not looked up; the qt text is used in its place, and nothing at
				// all is appended when qt is empty.
				if(key.equals("QT")){
					if(!TextUtils.isEmpty(qt)){
						builder.append(",").append(qt);
					}
					continue;
				}
				String v = (String) s.get(key);
				// An unknown code, or a stored "null", still adds a comma with an empty name, so
				// positions are kept: "a`QT`z" with a→"X", qt "Y" and z unknown gives ",X,Y," and
				// then "X,Y,".
				if(StringUtils.isEmpty(v) || v.equals("null")){
					v="";
				}
				builder.append(",").append(v);
			} catch (Exception e) {
				LogUtils.e("get subType not value for key!");
			}
		}
		String _str = builder.toString();
		if(!TextUtils.isEmpty(_str)){
			// Removes the leading comma that each appended entry brings.
			_str = _str.substring(1);
		}
		return _str;
	}
	
	/** 某一天加一定的天数 */
	public String addDate(String startDate,int offset){
		Date date = StringUtils.toDate(startDate);
		Date _date = addDate(date, offset);
		return StringUtils.dateToStr(_date);
	}
	
	/** 某一天加一定的天数 */
	public Date addDate(Date date,int offset){
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar.add carries over month and year ends, and a negative offset moves back in time.
		cal.add(Calendar.DATE,offset);
		return cal.getTime();
	}
	
	/** 应用重新启动 */
	public void restart() {
		// Every activity in USMStack is finished first, then the launcher intent starts the app
		// again with CLEAR_TOP.
		USMStack.getInstance().finishAllActivity();
		Intent intent = getPackageManager().getLaunchIntentForPackage(
				getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/** 连按两次退出应用 */
	public void exit() {
		// A first call only sets the flag, shows a toast and schedules a message in 2000 ms; a
		// second call before that message arrives finishes every activity in USMStack.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			USMStack.getInstance().finishAllActivity();
		}
	}
	
	/**
	 * Created with the no-argument constructor, so it handles messages on the looper of the thread
	 * that builds the Application; its only job is to clear isExit.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
}
