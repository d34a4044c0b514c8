/*
 * Copies the bundled area database out of the app's assets into its files directory once, then
 * answers lookups by opening that copy read-only for each call and closing it before returning.
 * Provinces, cities and counties form a tree by code prefix: a city's code starts with its
 * province's code, and an area's code starts with its city's code, so each level is found with a
 * LIKE prefix match. The area table's position_no column is the weather id that getCounty hands
 * out and that id2city maps back to a name. The queries only read the file and never create it, so
 * createDBFile has to run before any of them.
 */
package com.brivetor.main.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DBUtils {
	/**
	 * The same name is used for the asset that is read and for the copy under the files directory.
	 */
	public static final String DB_NAME = "area.db";// 数据库名称

	/**
	 * 获取db文件对象
	 *
	 * @param context
	 * @return db文件对象
	 */
	private static File getDBFile(Context context) {
		// The copy step and every query reach the database only through this path.
		return new File(context.getFilesDir(), DB_NAME);
	}

	/**
	 * 复制指定位置的db文件到应用目录files下
	 *
	 * @param context
	 * @throws IOException
	 */
	public static void createDBFile(Context context) throws IOException {
		// 1.如果已存在则不再复制
		File dbFile = getDBFile(context);
		// Because only existence is checked, a newer asset is never copied over a file that is
		// already there.
		if (dbFile.exists()) {
			return;
		}

		// 2.不存在，需要进行复制
		// 获取到源文件的输入流
		InputStream is = context.getAssets().open(DB_NAME);
		// 写人到目标文件的输出流
		// It is written under another name and renamed once whole, so a copy cut short is made
		// again on the next start instead of being taken for the database.
		File partFile = new File(dbFile.getPath() + ".part");
		OutputStream os = new FileOutputStream(partFile);
		// The data moves in 1024-byte chunks, and the loop ends once read returns a count that is
		// not positive, which is -1 at the end of the stream.
		byte[] b = new byte[1024];
		int len = 0;// 读取的字节个数
		while ((len = is.read(b)) > 0) {
			os.write(b, 0, len);
		}
		os.flush();
		// 关闭IO，先用后关
		os.close();
		is.close();
		// The finished copy appears under the database name only at this step, after both streams
		// are closed.
		partFile.renameTo(dbFile);
	}

	/**
	 * Returns every province row in the order SQLite yields it, since there is no ORDER BY. An
	 * empty table gives an empty list.
	 */
	public static List<Province> getProvince(Context context) {
		List<Province> list = new ArrayList<Province>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				getDBFile(context).getAbsolutePath(), // 参数一：文件路径
				null, // 参数二：游标工厂
				SQLiteDatabase.OPEN_READONLY);// 参数三：打开模式，只读
		Cursor c = db.rawQuery("select no,name from province", null);
		while (c.moveToNext()) {
			String provinceCode = c.getString(c.getColumnIndex("no"));
			String provinceName = c.getString(c.getColumnIndex("name"));

			Province province = new Province();
			province.setProvinceCode(provinceCode);
			province.setProvinceName(provinceName);

			// 封装好对象，添加到集合
			list.add(province);
		}
		// 关闭游标，关闭数据库
		c.close();
		db.close();
		return list;
	}

	public static List<City> getCity(Context context, String provinceCode) {
		List<City> list = new ArrayList<City>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				getDBFile(context).getAbsolutePath(), // 参数一：文件路径
				null, // 参数二：游标工厂
				SQLiteDatabase.OPEN_READONLY);// 参数三：打开模式，只读
		// The bound pattern is the province code followed by %. For example, "10" becomes "10%",
		// which matches city codes such as "1001".
		Cursor c = db.rawQuery("select no,name from city where no like ?",
				new String[] { provinceCode + "%" });
		while (c.moveToNext()) {
			String cityCode = c.getString(c.getColumnIndex("no"));
			String cityName = c.getString(c.getColumnIndex("name"));

			City city = new City();
			city.setCityCode(cityCode);
			city.setCityName(cityName);

			// 封装好对象，添加到集合
			list.add(city);
		}
		// 关闭游标，关闭数据库
		c.close();
		db.close();
		return list;
	}

	/**
	 * Each county also carries its position_no as the weather id, which is the key id2city
	 * searches on.
	 */
	public static List<County> getCounty(Context context, String cityCode) {
		List<County> list = new ArrayList<County>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				getDBFile(context).getAbsolutePath(), // 参数一：文件路径
				null, // 参数二：游标工厂
				SQLiteDatabase.OPEN_READONLY);// 参数三：打开模式，只读
		// The code is matched as a prefix of area.no, in the same way getCity matches province
		// codes.
		Cursor c = db
				.rawQuery(
						"select no,name,position_no from area where no like ?",
						new String[] { cityCode + "%" });
		while (c.moveToNext()) {
			String countyCode = c.getString(c.getColumnIndex("no"));
			String countyName = c.getString(c.getColumnIndex("name"));
			String weatherId = c.getString(c.getColumnIndex("position_no"));

			County county = new County();
			county.setCountyCode(countyCode);
			county.setCountyName(countyName);
			county.setWeatherId(weatherId);

			// 封装好对象，添加到集合
			list.add(county);
		}
		// 关闭游标，关闭数据库
		c.close();
		db.close();
		return list;
	}

	/**
	 * Reverse lookup from a weather id to the area name. If several rows share the id, only the
	 * first returned row is used.
	 */
	public static String id2city(Context context, String cityId) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				getDBFile(context).getAbsolutePath(), // 参数一：文件路径
				null, // 参数二：游标工厂
				SQLiteDatabase.OPEN_READONLY);// 参数三：打开模式，只读
		Cursor c = db.rawQuery(
				"select name from area where position_no = ?",
				new String[] { cityId });
		// An unknown cityId gives null.
		String name = c.moveToFirst() ? c.getString(c.getColumnIndex("name")) : null;
		c.close();
		db.close();
		return name;
	}
}
