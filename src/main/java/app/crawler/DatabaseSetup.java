package app.crawler;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;

public class DatabaseSetup {

	/**
	 * Each suffix is appended to a database type such as "mysql" to form a key in
	 * connectionTemplates, so one type has up to three entries: driver class, URL template and JDO
	 * mapping name.
	 */
	private static final String driverSuffix = "-driver";
	private static final String urlSuffix = "-url";
	private static final String mappingSuffix = "-mapping";

	public static final String propertiesResource = "/datanucleus.properties";

	/**
	 * Filled once in the static block. The URL values carry ${HOST}, ${PORT} and ${DB}
	 * placeholders, which buildConnectionUrl replaces.
	 */
	private static Map<String, String> connectionTemplates = new HashMap<String, String>();
	static {
		connectionTemplates.put("mysql" + driverSuffix, "com.mysql.cj.jdbc.Driver");
		connectionTemplates.put("mysql" + urlSuffix, "jdbc:mysql://${HOST}:${PORT}/${DB}?characterEncoding=UTF-8");
		connectionTemplates.put("mysql" + mappingSuffix, "mysql");

		connectionTemplates.put("hsql-file" + driverSuffix, "org.hsqldb.jdbcDriver");
		connectionTemplates.put("hsql-file" + urlSuffix, "jdbc:hsqldb:file:${DB}");
		connectionTemplates.put("hsql-file" + mappingSuffix, "hsql");

		connectionTemplates.put("hsql-mem" + driverSuffix, "org.hsqldb.jdbcDriver");
		connectionTemplates.put("hsql-mem" + urlSuffix, "jdbc:hsqldb:mem:${DB}");
		connectionTemplates.put("hsql-mem" + mappingSuffix, "hsql");

		connectionTemplates.put("mongodb" + driverSuffix, "");
		connectionTemplates.put("mongodb" + urlSuffix, "mongodb:/${DB}");
	}

	/**
	 * Builds the JDO connection settings for the chosen type, writes them back to the properties
	 * resource, and returns them as a plain map.
	 */
	public static Map<Object, Object> buildPersistenceProperties(String dbType, String db, String dbHost, String dbPort, String dbName, String dbUser,
			String dbPassword) throws Exception {
		SystemConfig systemProperty = SystemConfig.getInstance();
		Properties properties = systemProperty.getProperties();

		// Only keys starting with "datanucleus." are taken from SystemConfig. They are applied
		// after the resource is loaded, so for a shared key they replace the value the resource
		// file held.
		Map<String, String> datanucleus = new HashMap<String, String>();
		for (Object obj : properties.keySet()) {
			String key = obj.toString();
			if (key.startsWith("datanucleus.")) {
				datanucleus.put(key, properties.get(key).toString());
			}
		}

		String connectionMapping = connectionTemplates.get(dbType + mappingSuffix);
		String connectionDriver = connectionTemplates.get(dbType + driverSuffix);
		String connectionUrl = buildConnectionUrl(dbType, db, dbHost, dbPort, dbName);

		// The resource supplies the base settings, and the connection options set below overwrite
		// any of its values that use the same keys.
		Properties jdbcProp = PropertiesUtil.loadFromResource(propertiesResource);
		jdbcProp.put("javax.jdo.option.ConnectionDriverName", connectionDriver);
		jdbcProp.put("javax.jdo.option.ConnectionURL", connectionUrl);
		if (dbUser != null) {
			jdbcProp.put("javax.jdo.option.ConnectionUserName", dbUser);
		}
		if (dbPassword != null) {
			jdbcProp.put("javax.jdo.option.ConnectionPassword", dbPassword);
		}
		jdbcProp.put("javax.jdo.option.Mapping", connectionMapping);

		for (String key : datanucleus.keySet()) {
			jdbcProp.put(key, datanucleus.get(key));
		}

		// Writing the merged set back means the next load of the resource already holds these
		// connection values.
		PropertiesUtil.storeToResource(propertiesResource, jdbcProp);

		Map<Object, Object> map = new HashMap<Object, Object>();
		for (Map.Entry entry : jdbcProp.entrySet()) {
			map.put(entry.getKey(), entry.getValue());
		}
		return map;
	}

	private static String buildConnectionUrl(String dbType, String db, String dbHost, String dbPort, String dbName) {
		String connectionUrl = connectionTemplates.get(dbType + urlSuffix);
		// HSQL types use only the db argument, a file path or memory name. quoteReplacement stops
		// any '$' or '\' in it from being read as a group reference by replaceFirst.
		if (dbType.equals("hsql-file") || dbType.equals("hsql-mem")) {
			// hsql-file or hsql-mem
			connectionUrl = connectionUrl.replaceFirst("\\$\\{DB}", Matcher.quoteReplacement(db));
		} else {
			// mysql, mongodb
			connectionUrl = connectionUrl.replaceFirst("\\$\\{HOST}", dbHost);
			connectionUrl = connectionUrl.replaceFirst("\\$\\{PORT}", dbPort);
			connectionUrl = connectionUrl.replaceFirst("\\$\\{DB}", dbName);
		}
		return connectionUrl;
	}

	/**
	 * The caller owns the returned connection and must close it.
	 */
	private static Connection openConnection(String dbType, String db, String dbHost, String dbPort, String dbName, String dbUser, String dbPassword)
			throws Exception {
		String connectionUrl = buildConnectionUrl(dbType, db, dbHost, dbPort, dbName);
		Class.forName(connectionTemplates.get(dbType + driverSuffix));

		// Loading and instantiating the driver class lets DriverManager find a driver for the URL
		// on the next line.
		Class.forName(connectionTemplates.get(dbType + driverSuffix)).newInstance();
		Connection conn = DriverManager.getConnection(connectionUrl, dbUser, dbPassword);
		return conn;
	}

	// quotes a MySQL identifier, doubling any backticks inside it
	private static String quoteIdentifier(String name) {
		return "`" + (name == null ? null : name.replace("`", "``")) + "`";
	}

	public static void initDatabase(String dbType, String db, String dbHost, String dbPort, String dbName, String dbUser, String dbPassword)
			throws Exception {
	}

	public static void recreateDatabase(String dbType, String db, String dbHost, String dbPort, String dbName, String dbUser, String dbPassword)
			throws Exception {
		Connection conn = openConnection(dbType, db, dbHost, dbPort, "", dbUser, dbPassword);
		try {
			Statement stat = conn.createStatement();
			try {
				// Dropping with "if exists" first lets the create below succeed whether or not the
				// database existed.
				String sql = "drop database if exists " + quoteIdentifier(dbName);
				stat.execute(sql);

				// The nested finally blocks close the statement and then the connection, even when
				// either execute throws.
				sql = "create database " + quoteIdentifier(dbName) + " CHARACTER SET UTF8";
				stat.execute(sql);
			} finally {
				stat.close();
			}
		} finally {
			conn.close();
		}
	}

	public static void convertDatabaseToUtf8(String dbType, String db, String dbHost, String dbPort, String dbName, String dbUser, String dbPassword)
			throws Exception {
		// Unlike recreateDatabase, this connects with dbName itself, so the database must already
		// exist.
		Connection conn = openConnection(dbType, db, dbHost, dbPort, dbName, dbUser, dbPassword);

		try {
			Statement stat = conn.createStatement();
			try {
				String sql = "ALTER DATABASE " + quoteIdentifier(dbName) + " CHARACTER SET UTF8";
				stat.execute(sql);
			} finally {
				stat.close();
			}
		} finally {
			conn.close();
		}
	}

	public static void executeStatements(String dbType, String db, String dbHost, String dbPort, String dbName, String dbUser, String dbPassword,
			List<String> sqlList) throws Exception {
		// A null or empty list returns before any connection is opened.
		if (sqlList == null || sqlList.isEmpty()) {
			return;
		}

		Connection conn = openConnection(dbType, db, dbHost, dbPort, dbName, dbUser, dbPassword);
		Statement stat = conn.createStatement();

		// Each statement is printed and then run on the same Statement. When one fails, its
		// message is printed and the loop goes on, so later statements still run and the caller is
		// not told which ones failed.
		for (String sqlStatement : sqlList) {
			System.out.println(sqlStatement);
			try {
				stat.execute(sqlStatement);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}

		stat.close();
		conn.close();
	}

	/**
	 * The stream is closed in finally even if parsing throws.
	 */
	public static List<String> readSqlFile(String fileName) throws Exception {
		FileInputStream in = new FileInputStream(fileName);
		try {
			List<String> sqlList = parseSqlStatements(in);
			return sqlList;
		} finally {
			in.close();
		}
	}

	// skips comment and blank lines; a statement ends at a line ending with ';'
	public static List<String> parseSqlStatements(InputStream inputStream) throws Exception {
		// Null input returns null rather than an empty list.
		if (inputStream == null) {
			return null;
		}

		// Reads the input as UTF-8 whatever the platform default charset is.
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

		List<String> sqlList = new ArrayList<String>();
		StringBuilder sqlSb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			if (line.startsWith("/*") || line.startsWith("#") || line.isEmpty()) {
				continue;
			}

			// The trailing ';' is cut off after appending, so "drop table t;" becomes "drop table
			// t".
			if (line.endsWith(";")) {
				sqlSb.append(line);
				sqlSb.setLength(sqlSb.length() - 1);

				sqlList.add(sqlSb.toString());
				sqlSb.setLength(0);
			} else {
				sqlSb.append(line);
			}
		}

		// Closing the reader also closes the given stream. Text after the last line ending in ';'
		// is never added to the list.
		reader.close();
		return sqlList;
	}

}
