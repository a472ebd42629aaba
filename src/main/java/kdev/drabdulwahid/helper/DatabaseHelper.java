/*
 * Manages a local SQLite database that is copied from an app asset, and reads and writes the
 * articles, medicine articles, videos, sounds, categories, home-screen lists, favorites and local
 * view counts stored in it. prepareDatabase runs first: it copies the asset on first launch, or
 * deletes and recopies it when the stored preference version is missing, -1 or 1, and then records
 * version 2. openDatabase sets the shared database field that every query and write below uses, so
 * it must have run before any of them. Read methods map rawQuery rows to model objects. Write
 * methods apply server response objects through compiled statements inside transactions, where
 * action codes 1 and 2 insert or replace a row and code 3 deletes it.
 */
package kdev.drabdulwahid.helper;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import kdev.drabdulwahid.R;
import kdev.drabdulwahid.model.Article;
import kdev.drabdulwahid.model.ArticleLink;
import kdev.drabdulwahid.model.Category;
import kdev.drabdulwahid.model.ItemsResponse;
import kdev.drabdulwahid.model.response.ArticleDetail;
import kdev.drabdulwahid.model.response.ArticleResponse;
import kdev.drabdulwahid.model.response.ContentTimestamp;
import kdev.drabdulwahid.model.response.HomeResponse;

@SuppressWarnings("ALL")
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The same name is used for the asset copied on first run, for the database file, and as the
     * prefix of the "_ver" preference key.
     */
    private static String dbFileName = "dr_abdulwahid.sqlite";

    /**
     * The one connection shared by all queries and writes. It stays null until openDatabase runs;
     * prepareDatabase opens it only on the rebuild path.
     */
    private SQLiteDatabase database = null;
    private final Context context;
    /**
     * Full path of the database file inside the app's databases folder. It is set once in the
     * constructor.
     */
    private String dbPath = null;
    private String logTag = null;

    public DatabaseHelper(Context context) {
        // Version 1 and an empty onCreate are passed to the helper because the schema and rows
        // come from the copied asset and not from SQL run here.
        super(context, dbFileName, null, 1);
        this.context = context;
        logTag = DatabaseHelper.class.getName();
        dbPath = context.getDatabasePath(DatabaseHelper.dbFileName).getPath();
    }

    /**
     * Decides between copying, rebuilding or leaving the file as it is. If the file exists and the
     * preference holds 2, nothing happens, and the caller still has to call openDatabase before
     * querying.
     */
    public void prepareDatabase() {
        Log.e("data", dbPath);
        SharedPreferences sp = PreferenceStore.getPreferences(context);

        if (databaseExists()) {
            // A file without a version key counts as outdated and is rebuilt, the same as a stored
            // -1 or 1.
            if (sp.contains(dbFileName + "_ver")) {
                int version = sp.getInt(dbFileName + "_ver", -1);
                if (version == -1 || version == 1) {
                    rebuildDatabase(sp);
                }
            } else {
                rebuildDatabase(sp); // needs rebuild and update version in sp;
            }
        } else {
            createDatabase();   // needs update version in sp;
            saveDbVersion(sp);
        }
    }

    /**
     * Runs in the order delete, copy, record version 2, then reopen. Setting database to null
     * forces openDatabase to open a fresh connection on the new file instead of keeping a handle
     * to the deleted one.
     */
    private void rebuildDatabase(SharedPreferences sp) {
        deleteDatabaseFiles();
        createDatabase();
        saveDbVersion(sp);
        database = null;
        openDatabase();
    }

    /**
     * Removes each listed name next to dbPath and one more path built from the package name.
     * SQLiteDatabase.deleteDatabase also removes the journal and WAL side files. If any step
     * throws, the rest of the deletion is skipped and no error reaches the caller.
     */
    private synchronized void deleteDatabaseFiles() {
        try {
            String[] filesToDelete = {
                    "db_dr_abdulwahid",
                    dbFileName
            };
            for (String file : filesToDelete) {
                // dbPath is the full file path, so these names are looked up in its folder.
                File dbFile = new File(new File(dbPath).getParent(), file);
                if (dbFile.exists()) {
                    SQLiteDatabase.deleteDatabase(dbFile);
                }
            }
            // This second location is tried in addition to the file under dbPath and is removed
            // only if it exists.
            File oldDbFile = new File("data/data/" + context.getPackageName() + "/databases/" + dbFileName);
            if (oldDbFile.exists())
                SQLiteDatabase.deleteDatabase(oldDbFile);
        } catch (Exception e) {
        }
    }

    private void createDatabase() {
        // Opening through the helper first makes the databases folder and an empty file exist, so
        // the FileOutputStream below can write to dbPath. The asset copy then overwrites that
        // file.
        this.getReadableDatabase();
        try {
            Log.v(logTag, "start creating db");
            copyDatabaseFromAssets();
        } catch (IOException e) {
            Log.v(logTag, e.getMessage());
            // A failed copy is rethrown unchecked, so prepareDatabase never finishes with a
            // half-copied file reported as ready.
            throw new RuntimeException(e);
        }
    }

    private void saveDbVersion(SharedPreferences sp) {
        // Always stores 2. prepareDatabase treats only -1 and 1 as outdated, so after this call
        // later launches skip the rebuild.
        sp.edit()
                .putInt(dbFileName + "_ver", 2)
                .apply();
    }

    private boolean databaseExists() {
        File dbFile = new File(dbPath);
        return dbFile.exists();
    }

    /**
     * Streams the asset into dbPath in 1024-byte chunks, replacing any existing file. The loop
     * stops when read returns 0 or -1.
     */
    private void copyDatabaseFromAssets() throws IOException {
        InputStream mInput = context.getAssets().open(DatabaseHelper.dbFileName);
        String outFileName = dbPath;
        OutputStream mOutput = new FileOutputStream(outFileName);
        byte[] mBuffer = new byte[1024];
        int mLength;
        while ((mLength = mInput.read(mBuffer)) > 0) {
            mOutput.write(mBuffer, 0, mLength);
        }
        mOutput.flush();
        mOutput.close();
        mInput.close();
        Log.v(logTag, "database created");
    }

    /**
     * Opens a connection only when there is none or the current one is closed, so repeated calls
     * reuse one handle. CREATE_IF_NECESSARY makes a missing file empty instead of failing.
     * NO_LOCALIZED_COLLATORS skips setting up locale collation.
     */
    public void openDatabase() {
        String myPath = dbPath;
        if (database == null) {
            database = SQLiteDatabase.openDatabase(myPath,
                    null,
                    SQLiteDatabase.OPEN_READWRITE |
                            SQLiteDatabase.CREATE_IF_NECESSARY |
                            SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } else {
            if (!database.isOpen()) {
                database = SQLiteDatabase.openDatabase(myPath,
                        null,
                        SQLiteDatabase.OPEN_READWRITE |
                                SQLiteDatabase.CREATE_IF_NECESSARY |
                                SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase p1) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i1, int i2) {

    }

    /**
     * Replaces each ASCII digit with the character at U+0660 plus that digit's value, leaving
     * other characters unchanged. For example, "12 x" becomes U+0661, U+0662, then " x".
     */
    public static String toPersianDigits(String digit) {
        digit = digit.replace("0", "\u0660");
        digit = digit.replace("1", "\u0661");
        digit = digit.replace("2", "\u0662");
        digit = digit.replace("3", "\u0663");
        digit = digit.replace("4", "\u0664");
        digit = digit.replace("5", "\u0665");
        digit = digit.replace("6", "\u0666");
        digit = digit.replace("7", "\u0667");
        digit = digit.replace("8", "\u0668");
        digit = digit.replace("9", "\u0669");
        return digit;
    }

    /**
     * Reads home_data rows of type 0 as articles and uses the link column as the image. The
     * description is left empty.
     */
    public ArrayList<Article> getHomeArticles() {
        ArrayList<Article> list = new ArrayList<>();
        Cursor cursor = database.rawQuery(
                "SELECT article_id, title, link FROM home_data " +
                        "WHERE article_type = 0 " +
                        "ORDER BY CAST(article_id AS INTEGER) DESC", null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String title = cursor.getString(1);
            String img = cursor.getString(2);
            list.add(new Article(id, title, img, ""));
        }
        cursor.close();
        // selected in descending order; reverse to ascending order
        Collections.reverse(list);
        return list;
    }

    /**
     * With ids 1 to 25 in data_video, the query takes 25 down to 16, and the reversal returns 16
     * up to 25.
     */
    public ArrayList<ArticleLink> getLatestVideos() {
        ArrayList<ArticleLink> list = new ArrayList<>();
        Cursor cursor = database.rawQuery(
                "SELECT id, title, url FROM data_video " +
                        "ORDER BY CAST(id AS INTEGER) DESC LIMIT 10", null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String title = cursor.getString(1);
            String video_link = cursor.getString(2);
            list.add(new ArticleLink(id, title, video_link));
        }
        cursor.close();
        // selected in descending order to get the most recent ones;
        // reverse to ascending order
        Collections.reverse(list);
        return list;
    }

    /**
     * Type 2 rows of home_data. There is no ORDER BY, so the reversal flips whatever row order
     * SQLite returns.
     */
    public ArrayList<ArticleLink> getHomeChosenArticles() {
        ArrayList<ArticleLink> list = new ArrayList<>();
        Cursor cursor = database.rawQuery(
                "SELECT article_id, title, link FROM home_data " +
                        "WHERE article_type = 2", null);
        while (cursor.moveToNext()) {
            list.add(new ArticleLink(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        Collections.reverse(list);
        return list;
    }

    /**
     * Returns up to two links from type 3 rows, and unfilled slots stay "". One matching row gives
     * {link, ""}, and no rows gives {"", ""}.
     */
    public String[] getHomeLinks() {
        String[] result = {"", ""};
        Cursor cursor = database.rawQuery(
                "SELECT link FROM home_data WHERE article_type = 3 limit 2", null);
        int counter = 0;
        while (cursor.moveToNext()) {
            if (counter == 0) {
                result[counter] = cursor.getString(0);
                counter++;
            } else {
                result[counter] = cursor.getString(0);
                counter++;
            }
        }
        cursor.close();
        return result;
    }

    public ArrayList<ArticleLink> getHomeChosenSounds() {
        ArrayList<ArticleLink> list = new ArrayList<>();
        Cursor cursor = database.rawQuery(
                "SELECT article_id, title, link FROM home_data " +
                        "WHERE article_type = 4", null);
        while (cursor.moveToNext()) {
            list.add(new ArticleLink(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        Collections.reverse(list);
        return list;
    }

    /**
     * Lists categories whose video flag is '1', in numeric sort order. A category is kept only
     * when it or its direct subcategories hold at least one video. The subtitle is the count, a
     * space and the R.string.wtar text, with digits converted by toPersianDigits.
     */
    public ArrayList<Category> getVideoCategories() {
        ArrayList<Category> list = new ArrayList<>();
        Cursor cursor1 = database.rawQuery(
                "SELECT id, title FROM catagore WHERE video LIKE '1' ORDER BY CAST(sort AS INTEGER)", null);
        while (cursor1.moveToNext()) {
            int cat_id = cursor1.getInt(0);
            int items_count = countItemsInCategory(cat_id, true);
            if (items_count > 0)
                list.add(new Category(cat_id, cursor1.getString(1),
                        toPersianDigits(items_count + " " + context.getString(R.string.wtar))));
        }
        cursor1.close();
        return list;
    }

    /**
     * Lists top-level categories, those with main_id '0'. Each one's count covers sound rows in
     * data for the category and its direct children, and categories with no rows are left out.
     */
    public ArrayList<Category> getMainCategories() {
        ArrayList<Category> list = new ArrayList<>();
        Cursor cursor1 = database.rawQuery(
                "SELECT id, title FROM catagore WHERE main_id LIKE '0' ORDER BY CAST(sort AS INTEGER)", null);
        while (cursor1.moveToNext()) {
            int cat_id = cursor1.getInt(0);
            int items_count = countItemsInCategory(cat_id, false);
            if (items_count > 0)
                list.add(new Category(cat_id, cursor1.getString(1),
                        toPersianDigits(items_count + " " + context.getString(R.string.wtar))));
        }
        cursor1.close();
        return list;
    }

    /**
     * Unlike the video and main lists, this counts only articles whose cat_id equals the category
     * itself, in data_article and never the medicine table. Child categories add nothing.
     */
    public ArrayList<Category> getArticleCategories() {
        ArrayList<Category> list = new ArrayList<>();
        Cursor cursor1 = database.rawQuery(
                "SELECT id, title FROM catagore WHERE article LIKE '1' ORDER BY CAST(sort AS INTEGER)", null);
        while (cursor1.moveToNext()) {
            int cat_id = cursor1.getInt(0);
            int items_count = countArticlesInCategory(cat_id, false);
            if (items_count > 0)
                list.add(new Category(cat_id, cursor1.getString(1),
                        toPersianDigits(items_count + " " + context.getString(R.string.wtar))));
        }
        cursor1.close();
        return list;
    }

    /**
     * Builds an IN list from the category id followed by its direct children. With id 5 and
     * children 7 and 8 it builds "5,7,8," and trims it to "5,7,8". Only one level is looked up, so
     * grandchildren are not counted. The list always holds at least the id, so the trim never
     * leaves it empty.
     */
    public int countItemsInCategory(int id, boolean isVideo) {
        Cursor cursor1 = database.rawQuery(
                "SELECT id FROM catagore WHERE main_id LIKE '" + id + "' ORDER BY CAST(sort AS INTEGER)", null);
        // This row count is overwritten by the aggregate below, so the method returns the item
        // total, not the number of subcategories.
        int count = cursor1.getCount();
        StringBuilder ids = new StringBuilder();
        ids.append(id).append(",");
        while (cursor1.moveToNext()) {
            ids.append(cursor1.getInt(0)).append(",");
        }
        cursor1.close();
        String ids_string = ids.toString();
        ids_string = ids_string.substring(0, ids_string.length() - 1);

        Cursor cursor2;
        if (isVideo) {
            // we should count videos
            cursor2 = database.rawQuery("SELECT count(id) FROM data_video WHERE cat_id IN(" + ids_string + ")", null);
        } else {
            cursor2 = database.rawQuery("SELECT count(id) FROM data WHERE cat_id IN(" + ids_string + ")", null);
        }

        // count(id) always yields exactly one row, 0 when nothing matches, so reading column 0
        // after moveToNext is valid.
        cursor2.moveToNext();
        count = cursor2.getInt(0);
        cursor2.close();

        return count;
    }

    /**
     * Chooses between the medicine and the plain article table and counts rows with that exact
     * cat_id. It returns 0 when there are none.
     */
    public int countArticlesInCategory(int catId, boolean isMedicines) {
        String tableName = "data_article";
        if (isMedicines) {
            tableName = "data_article_med";
        }
        Cursor cursor2 = database.rawQuery("SELECT count(id) FROM " + tableName + " WHERE cat_id = " + catId, null);
        cursor2.moveToNext();
        int count = cursor2.getInt(0);
        cursor2.close();
        return count;
    }

    /**
     * Videos of one category with the highest numeric sort first.
     */
    public ArrayList<ArticleLink> getVideosByCategory(int id) {
        ArrayList<ArticleLink> list = new ArrayList<>();
        Cursor cursor1 = database.rawQuery(
                "SELECT id, title, url FROM data_video WHERE cat_id = '" + id + "' ORDER BY CAST(sort AS INTEGER) DESC", null);
        while (cursor1.moveToNext()) {
            int itemId = cursor1.getInt(0);
            String itemTitle = cursor1.getString(1);
            String itemUrl = cursor1.getString(2);
            list.add(new ArticleLink(itemId, itemTitle, itemUrl));
        }
        cursor1.close();
        return list;
    }

    /**
     * pageNum is used as a row offset, not a page index, with 30 rows per call. Passing 0 gives
     * rows 1 to 30 and passing 30 gives rows 31 to 60, while passing 1 gives rows 2 to 31.
     */
    public ArrayList<ArticleLink> getVideosPage(int pageNum) {
        ArrayList<ArticleLink> list = new ArrayList<>();
        Cursor cursor1 = database.rawQuery(
                "SELECT id, title, url FROM data_video ORDER BY CAST(sort AS INTEGER) DESC LIMIT " + pageNum + ", 30", null);
        while (cursor1.moveToNext()) {
            int itemId = cursor1.getInt(0);
            String itemTitle = cursor1.getString(1);
            String itemUrl = cursor1.getString(2);
            list.add(new ArticleLink(itemId, itemTitle, itemUrl));
        }
        cursor1.close();
        return list;
    }

    /**
     * The newest date_published comes first. The img_link column fills the article image, and the
     * description is left empty.
     */
    public ArrayList<Article> getArticlesByCategory(int id, boolean isMedicines) {
        String tableNamePlusWhere = "data_article WHERE cat_id = '" + id + "'";
        if (isMedicines) {
            tableNamePlusWhere = "data_article_med WHERE cat_id = '" + id + "'";
        }
        ArrayList<Article> list = new ArrayList<>();
        Cursor cursor1 = database.rawQuery("SELECT id, title, img_link FROM " +
                tableNamePlusWhere + " ORDER BY CAST(date_published AS INTEGER) DESC", null);
        while (cursor1.moveToNext()) {
            int itemId = cursor1.getInt(0);
            String itemTitle = cursor1.getString(1);
            String itemImage = cursor1.getString(2);

            list.add(new Article(itemId, itemTitle, itemImage, ""));
        }
        cursor1.close();
        return list;
    }

    /**
     * Same offset paging as getVideosPage, 30 rows per call, over data_article only.
     */
    public ArrayList<Article> getArticlesPage(int pageNum) {
        String tableNamePlusWhere = "data_article";
        ArrayList<Article> list = new ArrayList<>();
        Cursor cursor1 = database.rawQuery("SELECT id, title, img_link FROM " +
                tableNamePlusWhere + " ORDER BY CAST(date_published AS INTEGER) DESC LIMIT " + pageNum + " , 30", null);
        while (cursor1.moveToNext()) {
            int id = cursor1.getInt(0);
            String title = cursor1.getString(1);
            String img_link = cursor1.getString(2);

            list.add(new Article(id, title, img_link, ""));
        }
        cursor1.close();
        return list;
    }

    /**
     * Sound items live in the data table, and their URL comes from the sound_url column.
     */
    public ArrayList<ArticleLink> getSoundsByCategory(int id) {
        ArrayList<ArticleLink> list = new ArrayList<>();
        Cursor cursor1 = database.rawQuery(
                "SELECT id, title, sound_url FROM data WHERE cat_id = '" + id + "' ORDER BY CAST(sort AS INTEGER) DESC", null);
        while (cursor1.moveToNext()) {
            int itemId = cursor1.getInt(0);
            String itemTitle = cursor1.getString(1);
            String itemUrl = cursor1.getString(2);
            list.add(new ArticleLink(itemId, itemTitle, itemUrl));
        }
        cursor1.close();
        return list;
    }

    /**
     * Returns "" when no row has the id.
     */
    public String getSoundUrl(int soundId) {
        Cursor cursor1 = database.rawQuery("SELECT sound_url FROM data where id = " + soundId, null);
        cursor1.moveToNext();
        String result;
        if (cursor1.getCount() > 0) {
            result = cursor1.getString(0);
        } else {
            result = "";
        }
        cursor1.close();
        return result;
    }

    /**
     * moveToNext runs before the count check, but getString is reached only when a row exists. A
     * missing id returns "".
     */
    public String getVideoUrl(int itemId) {
        Cursor cursor1 = database.rawQuery("SELECT url FROM data_video where id = " + itemId, null);
        cursor1.moveToNext();
        String result;
        if (cursor1.getCount() > 0) {
            result = cursor1.getString(0);
        } else {
            result = "";
        }
        cursor1.close();
        return result;
    }

    /**
     * The content is unchanged except that each four-character sequence of backslash, r,
     * backslash, n becomes a real newline. A missing id returns "".
     */
    public String getArticleContent(int id, boolean isMedicine) {
        String tableName = "data_article";
        if (isMedicine) {
            tableName = "data_article_med";
        }
        String result;
        Cursor cursor1 = database.rawQuery("SELECT content FROM " + tableName + " where id = " + id, null);
        cursor1.moveToNext();
        if (cursor1.getCount() > 0) {
            String content = cursor1.getString(0);
            content = content.replace("\\r\\n", "\n");
            result = content;
        } else {
            result = "";
        }
        cursor1.close();
        return result;
    }

    /**
     * True only when fav is exactly 1. A missing row or any other value, such as 0 or 2, gives
     * false.
     */
    public boolean isFavorite(int sound_id) {
        int favorite = 0;
        Cursor cursor1 = database.rawQuery("SELECT fav FROM data WHERE id = " + sound_id, null);
        cursor1.moveToNext();
        if (cursor1.getCount() > 0) {
            favorite = cursor1.getInt(0);
        }
        cursor1.close();
        return favorite == 1;
    }

    /**
     * Writes 1 or 0 into fav of the data row with this id, and does nothing when no such row
     * exists. The id is bound, not concatenated.
     */
    public void setFavorite(int id, boolean isFav) {
        ContentValues cv = new ContentValues();
        cv.put("fav", isFav ? 1 : 0);
        database.update("data", cv, "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Looks up the item's cat_id in data, then that category's title. It returns "" when either
     * the item or the category is missing.
     */
    public String getItemCategoryTitle(int itemId) {
        String result;
        Cursor cursor1 = database.rawQuery("SELECT title FROM catagore where id = " +
                "(SELECT cat_id FROM data WHERE id = " + itemId + ")", null);
        cursor1.moveToNext();
        if (cursor1.getCount() > 0) {
            result = cursor1.getString(0);
        } else {
            result = "";
        }
        cursor1.close();
        return result;
    }

    /**
     * Returns -1 when the item id is not found in data.
     */
    public int getItemCategoryId(int itemId) {
        int result = -1;
        Cursor cursor1 = database.rawQuery("SELECT cat_id FROM data WHERE id = " + itemId, null);
        cursor1.moveToNext();
        if (cursor1.getCount() > 0) {
            result = cursor1.getInt(0);
        }
        cursor1.close();
        return result;
    }

    public String getItemTitle(int sound_id) {
        String result;
        Cursor cursor1 = database.rawQuery("SELECT title FROM data where id = " + sound_id, null);
        cursor1.moveToNext();
        if (cursor1.getCount() > 0) {
            result = cursor1.getString(0);
        } else {
            result = "";
        }
        cursor1.close();
        return result;
    }

    public String getCategoryTitle(int catId) {
        String result;
        Cursor cursor1 = database.rawQuery("SELECT title FROM catagore where id = " + catId, null);
        cursor1.moveToNext();
        if (cursor1.getCount() > 0) {
            result = cursor1.getString(0);
        } else {
            result = "";
        }
        cursor1.close();
        return result;
    }

    /**
     * A status of 0 picks the item just before the current one by sort within the given category,
     * and any other status picks the one just after. It returns {id, category-less title, category
     * title}, with the id as text, or null when the current item is first or last.
     */
    public String[] getAdjacentItem(int status, int currentItemId, int currentItemCatId) {
        String[] result = null;
        String query;
        if (status == 0) {
            // previous item (lower sort) in the same category
            query = "SELECT id, title FROM data " +
                    "WHERE data.sort < (SELECT sort FROM data WHERE id = " + currentItemId + ") " +
                    "AND cat_id = " + currentItemCatId + " ORDER BY sort DESC limit 0,1";
        } else {
            // next item (higher sort) in the same category
            query = "SELECT id, title FROM data " +
                    "WHERE data.sort > (SELECT sort FROM data WHERE id = " + currentItemId + ") " +
                    " AND cat_id = " + currentItemCatId + " ORDER BY sort ASC limit 0,1";
        }
        Cursor cursor1 = database.rawQuery(query, null);
        cursor1.moveToNext();
        if (cursor1.getCount() > 0) {
            result = new String[3];
            result[0] = String.valueOf(cursor1.getInt(0)); // id
            result[1] = cursor1.getString(1); // title
            result[2] = getCategoryTitle(currentItemCatId);
        }
        cursor1.close();
        return result;
    }

    /**
     * The entry with the highest numeric sort in the category, in the same three-element form as
     * getAdjacentItem. It returns null for an empty category.
     */
    public String[] getLatestItemInCategory(int catId) {
        String[] result = null;
        String query;
        query = "SELECT id, title, cat_id FROM data " +
                "WHERE cat_id = " + catId +
                " ORDER BY CAST(sort AS INTEGER) DESC LIMIT 1";
        Cursor cursor1 = database.rawQuery(query, null);
        cursor1.moveToNext();
        if (cursor1.getCount() > 0) {
            result = new String[3];
            result[0] = String.valueOf(cursor1.getInt(0)); // id
            result[1] = cursor1.getString(1); // title
            result[2] = getCategoryTitle(catId);
        }
        cursor1.close();
        return result;
    }

    /**
     * Reads the stored time from settings row 1. If that row is missing it returns the current
     * time in whole seconds, since dividing by 1000 truncates: 5,999 ms becomes 5.
     */
    public long getLastUpdateTime() {
        Cursor cursor1 = database.rawQuery("SELECT last_update_time FROM settings WHERE id = 1", null);
        cursor1.moveToNext();
        if (cursor1.getCount() == 0) {
            cursor1.close();
            return Calendar.getInstance().getTimeInMillis() / 1000;
        } else {
            long date = cursor1.getLong(0);
            cursor1.close();
            return date;
        }
    }

    public String getAboutText(int what) {
        String result;
        // A value of 1 selects about_app, and any other value selects about_m.
        String col_name = what == 1 ? "about_app" : "about_m";
        Cursor cursor1 = database.rawQuery("SELECT " + col_name + " FROM settings WHERE id = 1", null);
        cursor1.moveToNext();
        if (cursor1.getCount() == 0) {
            result = "";
        } else {
            result = cursor1.getString(0);
            // Every occurrence of the substring "red" is replaced with "#800080" in the returned
            // text.
            result = result.replace("red", "#800080");
        }
        cursor1.close();
        return result;
    }

    /**
     * Reads the specialist column of settings row 1 with the same "red" replacement as
     * getAboutText, and returns "" when the row is missing.
     */
    public String getSpecialistText() {
        String result;
        Cursor cursor1 = database.rawQuery("SELECT specialist FROM settings WHERE id = 1", null);
        cursor1.moveToNext();
        if (cursor1.getCount() == 0) {
            result = "";
        } else {
            result = cursor1.getString(0);
            result = result.replace("red", "#800080");
        }
        cursor1.close();
        return result;
    }

    /**
     * Returns {content, img_link} of medicine article 10. When that row is missing it returns a
     * fixed fallback text and an empty image.
     */
    public String[] getDefaultContent() {
        String[] result;
        Cursor cursor1 = database.rawQuery("SELECT content, img_link FROM data_article_med WHERE id = 10", null);
        cursor1.moveToNext();
        if (cursor1.getCount() == 0) {
            result = new String[2];
            result[0] = "\u0628\u0647\u200c\u0634\u06cc \u067e\u0632\u06cc\u0634\u0643\u06cc";
            result[1] = "";
        } else {
            result = new String[2];
            result[0] = cursor1.getString(0);
            result[1] = cursor1.getString(1);
        }
        cursor1.close();
        return result;
    }

    /**
     * Items with a positive fav, largest fav first, capped at 99. The link is left empty because
     * only id and title are read.
     */
    public ArrayList<ArticleLink> getFavorites() {
        ArrayList<ArticleLink> list = new ArrayList<>();
        Cursor cursor1 = database.rawQuery(
                "SELECT id, title FROM data WHERE fav > 0 " +
                        " ORDER BY CAST(fav AS INTEGER) DESC LIMIT 99", null);
        while (cursor1.moveToNext()) {
            int id = cursor1.getInt(0);
            String title = cursor1.getString(1);
            list.add(new ArticleLink(id, title, ""));
        }
        cursor1.close();
        return list;
    }

    /**
     * Apostrophes are stripped so the term cannot end the quoted LIKE literal. An empty query
     * gives LIKE '%%', which matches every non-null title. Results are newest first by
     * date_published.
     */
    public ArrayList<ArticleLink> searchItems(String query) {
        ArrayList<ArticleLink> list = new ArrayList<>();
        if (!TextUtils.isEmpty(query) && query.contains("'") ) {
            query = query.replace("'", "");
        }
        Cursor cursor1 = database.rawQuery(
                "SELECT id, title FROM data WHERE title LIKE '%" + query + "%' " +
                        "ORDER BY CAST(date_published AS INTEGER) DESC", null);
        while (cursor1.moveToNext()) {
            int id = cursor1.getInt(0);
            String title = cursor1.getString(1);
            list.add(new ArticleLink(id, title, ""));
        }
        cursor1.close();
        return list;
    }

    /**
     * Maps both null and "" to "". bindString throws IllegalArgumentException on null, so every
     * nullable string goes through this before binding.
     */
    private String emptyIfNull(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str;
    }

    /**
     * Replaces all home_data rows of one type, then copies each entry into the matching content
     * table. Types 0 and 2 go to data_article, 1 to data_video and 4 to data. Any other type, such
     * as 3, only updates home_data.
     */
    public void replaceHomeData(ArrayList<HomeResponse.HomeEntry> homeData, int type) {
        // This delete runs before, and outside, the insert transaction.
        executeWrite("DELETE FROM home_data WHERE article_type = " + type);

        String query;
        SQLiteStatement stmt = database.compileStatement(
                "INSERT OR REPLACE INTO home_data ( article_id, article_type, title, link) VALUES(? , ? , ? , ?)");
        database.beginTransaction();
        for (HomeResponse.HomeEntry entry : homeData) {
            stmt.bindLong(1, entry.getId());
            stmt.bindLong(2, type);
            stmt.bindString(3, emptyIfNull(entry.getTitle()));
            // The entry's link goes into the link column here. Below, the same value lands in
            // img_link, url or sound_url depending on the type.
            stmt.bindString(4, emptyIfNull(entry.getLink()));
            stmt.execute();
            stmt.clearBindings();
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        stmt.close();

        // Also add items to their place in data
        query = null;
        String tableName = null;
        switch (type) {
            case 0:
            case 2:
                // Types 0 and 2 go to data_article table
                query = "INSERT OR REPLACE " +
                        "INTO data_article ( id, cat_id, title, img_link) VALUES(? , ? , ? , ?)";
                tableName = "data_article";
                break;
            case 1:
                // Type 1 goes to data_video table
                query = "INSERT OR REPLACE " +
                        "INTO data_video ( id, cat_id, title, url) VALUES(? , ? , ? , ?)";
                tableName = "data_video";
                break;
            case 4:
                // Type 4 goes to data table
                query = "INSERT OR REPLACE " +
                        "INTO data ( id, cat_id, title, sound_url) VALUES(? , ? , ? , ?)";
                tableName = "data";
                break;
        }
        if (query == null)
            return;

        stmt = this.database.compileStatement(query);
        database.beginTransaction();
        for (HomeResponse.HomeEntry entry : homeData) {
            // Rows that already exist are skipped, not replaced, so a full record with content,
            // date and sort is never overwritten by the shorter home entry.
            if (recordExists(tableName, entry.getId()))
                continue;
            stmt.bindLong(1, entry.getId());
            stmt.bindLong(2, entry.getCatId());
            stmt.bindString(3, emptyIfNull(entry.getTitle()));
            stmt.bindString(4, emptyIfNull(entry.getLink()));
            stmt.execute();
            stmt.clearBindings();
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        stmt.close();
    }

    /**
     * COUNT(*) always returns one row, so the result is 0 or more and never missing. The table
     * name is inserted into the SQL text.
     */
    private boolean recordExists(String tableName, int id) {
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM " + tableName + " WHERE id = " + id, null);
        cursor.moveToNext();
        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }

    /**
     * Writes one article row into the medicine or plain table, replacing every column of an
     * existing row with the same id.
     */
    public void insertArticle(ArticleResponse data, boolean isMedicine) {
        String tableName = isMedicine ? "data_article_med" : "data_article";
        String query = "INSERT OR REPLACE " +
                "INTO " + tableName + " ( id, cat_id, title, img_link, date_published, content, sort, count) " +
                "VALUES(? , ? , ? , ?, ? , ? , ? , ?)";
        SQLiteStatement stmt = this.database.compileStatement(query);
        database.beginTransaction();
        stmt.bindLong(1, data.getId());
        stmt.bindLong(2, data.getCatId());
        stmt.bindString(3, emptyIfNull(data.getTitle()));
        stmt.bindString(4, emptyIfNull(data.getImage()));
        stmt.bindLong(5, data.getDatePublished());
        stmt.bindString(6, emptyIfNull(data.getContent()));
        stmt.bindLong(7, data.getSort());
        stmt.bindLong(8, data.getCount());
        stmt.execute();
        stmt.clearBindings();
        database.setTransactionSuccessful();
        database.endTransaction();
        stmt.close();
    }

    /**
     * A type of null or "" leaves data alone. Only "full_update", in any letter case, triggers
     * clearData, which empties data, data_video, data_article and catagore but leaves
     * data_article_med, home_data, local_data and settings untouched.
     */
    public void clearIfFullUpdate(ContentTimestamp contentTimestamp) {
        if (!TextUtils.isEmpty(contentTimestamp.getType())) {
            if (contentTimestamp.getType().equalsIgnoreCase("full_update")) {
                // we should delete all items
                clearData();
            }
        }
    }

    /**
     * The UPDATE has no WHERE, so every settings row receives the new time. A time string that is
     * not a whole number makes Long.parseLong throw NumberFormatException.
     */
    public void updateLastUpdateTime(ContentTimestamp contentTimestamp) {
        String query = "UPDATE settings SET last_update_time = ? ";
        SQLiteStatement stmt = this.database.compileStatement(query);
        database.beginTransaction();
        stmt.bindLong(1, Long.parseLong(contentTimestamp.getTime()));
        stmt.execute();
        stmt.clearBindings();
        database.setTransactionSuccessful();
        database.endTransaction();
        stmt.close();
    }

    /**
     * Applies each item's action: 1 or 2 inserts or replaces it, 3 deletes it by id, and any other
     * code skips it. The return counts only ids that were new. For example, one new id with action
     * 1, one existing id with action 2 and one with action 3 returns 1.
     */
    public int insertArticles(ArrayList<ArticleDetail> contentArticle, boolean isMed) {
        int changes = 0;
        String tableName = isMed ? "data_article_med" : "data_article";
        String query = "INSERT OR REPLACE " +
                "INTO " + tableName + " ( id, cat_id, title, img_link, date_published, content, sort, count) " +
                "VALUES(? , ? , ? , ?, ? , ? , ? , ?)";
        SQLiteStatement stmt = this.database.compileStatement(query);
        database.beginTransaction();
        for (ArticleDetail articleDetail : contentArticle) {
            switch (articleDetail.getAction()) {
                case 1:
                case 2:
                    if (!recordExists(tableName, articleDetail.getId()))
                        // count only new records, not replaced ones
                        changes++;
                    // insert or replace
                    stmt.bindLong(1, articleDetail.getId());
                    stmt.bindLong(2, articleDetail.getCatId());
                    stmt.bindString(3, emptyIfNull(articleDetail.getTitle()));
                    // For articles the item's link is stored as the image link.
                    stmt.bindString(4, emptyIfNull(articleDetail.getLink()));
                    stmt.bindLong(5, articleDetail.getDate());
                    stmt.bindString(6, emptyIfNull(articleDetail.getContent()));
                    stmt.bindLong(7, articleDetail.getSort());
                    stmt.bindLong(8, articleDetail.getCounter());
                    stmt.execute();
                    stmt.clearBindings();
                    break;
                case 3:
                    // deleteById opens its own transaction inside this one. Android nests it, so
                    // the delete is committed only when this outer transaction ends successfully.
                    deleteById(articleDetail, tableName);
                    break;
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        stmt.close();
        return changes;
    }

    /**
     * Same action rules and new-row count as insertArticles, applied to data_video, with the link
     * stored in url.
     */
    public int insertVideos(ArrayList<ArticleDetail> items) {
        int changes = 0;
        String query = "INSERT OR REPLACE " +
                "INTO data_video ( id, cat_id, title, date_published, url, sort, count) " +
                "VALUES(? , ? , ? , ?, ? , ? , ?)";
        SQLiteStatement stmt = database.compileStatement(query);
        database.beginTransaction();
        for (ArticleDetail item : items) {
            switch (item.getAction()) {
                case 1:
                case 2:
                    if (!recordExists("data_video", item.getId()))
                        changes++;
                    stmt.bindLong(1, item.getId());
                    stmt.bindLong(2, item.getCatId());
                    stmt.bindString(3, emptyIfNull(item.getTitle()));
                    stmt.bindLong(4, item.getDate());
                    stmt.bindString(5, emptyIfNull(item.getLink()));
                    stmt.bindLong(6, item.getSort());
                    stmt.bindLong(7, item.getCounter());
                    stmt.execute();
                    stmt.clearBindings();
                    break;
                case 3:
                    deleteById(item, "data_video");
                    break;
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        stmt.close();
        return changes;
    }

    /**
     * Same action rules and new-row count as insertArticles, applied to data, with the link stored
     * in sound_url.
     */
    public int insertSounds(ArrayList<ArticleDetail> contentArticle) {
        int changes = 0;
        String query = "INSERT OR REPLACE " +
                "INTO data ( id, cat_id, title, date_published, sound_url, sort, count) " +
                "VALUES(? , ? , ? , ?, ? , ? , ?)";
        SQLiteStatement stmt = this.database.compileStatement(query);
        database.beginTransaction();
        for (ArticleDetail sound : contentArticle) {
            switch (sound.getAction()) {
                case 1:
                case 2:
                    if (!recordExists("data", sound.getId()))
                        changes++;
                    stmt.bindLong(1, sound.getId());
                    stmt.bindLong(2, sound.getCatId());
                    stmt.bindString(3, emptyIfNull(sound.getTitle()));
                    stmt.bindLong(4, sound.getDate());
                    stmt.bindString(5, emptyIfNull(sound.getLink()));
                    stmt.bindLong(6, sound.getSort());
                    stmt.bindLong(7, sound.getCounter());
                    stmt.execute();
                    stmt.clearBindings();
                    break;
                case 3:
                    deleteById(sound, "data");
                    break;
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        stmt.close();
        return changes;
    }

    public void replaceCategories(ArrayList<kdev.drabdulwahid.model.response.Category> categoryArrayList) {
        // An empty list returns early, so the existing categories are kept rather than wiped.
        if (categoryArrayList.size() == 0)
            return;
        // Clear table first
        executeWrite("DELETE FROM catagore");
        String query = "INSERT INTO catagore " +
                "( id, title, sort, main_id, article, video, med ) " +
                "VALUES( ? , ? , ? , ? , ? , ?, ?)";
        SQLiteStatement stmt = this.database.compileStatement(query);
        database.beginTransaction();
        for (kdev.drabdulwahid.model.response.Category category : categoryArrayList) {
            // Null entries in the list are skipped rather than inserted.
            if (category == null)
                continue;
            stmt.bindLong(1, category.getId());
            stmt.bindString(2, emptyIfNull(category.getTitle()));
            stmt.bindLong(3, category.getSort());
            stmt.bindLong(4, category.getMainId());
            stmt.bindLong(5, category.getArticle());
            stmt.bindLong(6, category.getVideo());
            stmt.bindLong(7, category.getMedicine());
            stmt.execute();
            stmt.clearBindings();
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        stmt.close();
    }

    private void deleteById(ArticleDetail item, String tableName) {
        // Locale.ENGLISH keeps String.format from applying locale-specific formatting. The id is
        // bound as a parameter.
        String query = String.format(Locale.ENGLISH, "DELETE FROM %s WHERE id = ?", tableName);
        SQLiteStatement stmt = this.database.compileStatement(query);
        database.beginTransaction();
        stmt.bindLong(1, item.getId());
        stmt.execute();
        stmt.clearBindings();
        database.setTransactionSuccessful();
        database.endTransaction();
        stmt.close();
    }

    /**
     * Counts one local view of an item. The first view inserts a row with times set to 1, and
     * later views add 1. The two statements take their parameters in different positions, which is
     * why the binding differs by branch.
     */
    public void incrementLocalView(int articleId, int articleType) {
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM local_data WHERE article_type = " + articleType + " AND article_id = " + articleId, null);
        cursor.moveToNext();
        int count = cursor.getInt(0);
        String query;
        if (count == 0) {
            // Insert it with value of 1
            query = "INSERT INTO local_data (article_type, article_id, times) VALUES(?, ?, ?)";
        } else {
            query = "UPDATE local_data SET times = times + 1 WHERE article_type = ? AND article_id = ?";
        }
        cursor.close();
        SQLiteStatement stmt = this.database.compileStatement(query);
        database.beginTransaction();
        if (count == 0) {
            stmt.bindLong(1, articleType);
            stmt.bindLong(2, articleId);
            stmt.bindLong(3, 1);
            stmt.execute();
        } else {
            stmt.bindLong(1, articleType);
            stmt.bindLong(2, articleId);
            stmt.execute();
        }
        stmt.clearBindings();
        database.setTransactionSuccessful();
        database.endTransaction();
        stmt.close();
    }

    /**
     * Returns null and keeps the rows while local_data has fewer than two rows. Otherwise it
     * returns every row and then empties the table. For example, one row gives null and the row
     * stays, while three rows give a list of three and an empty table.
     */
    public ArrayList<ItemsResponse.ItemUsage> getLocalData() {
        ArrayList<ItemsResponse.ItemUsage> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT article_id, article_type, times FROM local_data", null);
        if (cursor.getCount() < 2) {
            cursor.close();
            return null;
        }
        while (cursor.moveToNext()) {
            int article_id = cursor.getInt(0);
            int article_type = cursor.getInt(1);
            int times = cursor.getInt(2);
            // The ItemUsage constructor takes id, times, type, a different order from the selected
            // columns.
            list.add(new ItemsResponse.ItemUsage(article_id, times, article_type));
        }
        cursor.close();
        executeWrite("DELETE FROM local_data");
        return list;
    }

    /**
     * True only when home_data holds more than 15 rows, so 16 or more. A COUNT query always
     * returns one row.
     */
    public boolean hasEnoughHomeData() {
        Cursor cursor = database.rawQuery("SELECT COUNT(id) as Counter FROM home_data", null);
        cursor.moveToNext();
        boolean result;
        if (cursor.getCount() > 0) {
            result = cursor.getInt(0) > 15;
        } else {
            result = false;
        }
        cursor.close();
        return result;
    }

    /**
     * The SQL runs on the shared database field, not on the connection getWritableDatabase
     * returns, so openDatabase must have run first. The method is synchronized with
     * deleteDatabaseFiles on this helper.
     */
    private synchronized void executeWrite(String query) {
        this.getWritableDatabase();
        this.database.execSQL(query);
    }

    /**
     * Deletes rows only and keeps the tables. It is called by clearIfFullUpdate before new content
     * is inserted.
     */
    private void clearData() {
        executeWrite("DELETE FROM data");
        executeWrite("DELETE FROM data_video");
        executeWrite("DELETE FROM data_article");
        executeWrite("DELETE FROM catagore");
    }
}
