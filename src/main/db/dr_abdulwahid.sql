-- Source of assets/dr_abdulwahid.sqlite (rebuild: sqlite3 dr_abdulwahid.sqlite < dr_abdulwahid.sql).
-- DatabaseHelper opens it as SQLiteOpenHelper version 1. Content rows come from the backend.
PRAGMA user_version = 1;

CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE settings (
  id               INTEGER PRIMARY KEY,
  last_update_time INTEGER NOT NULL DEFAULT 0,
  about_app        TEXT    NOT NULL DEFAULT '',
  about_m          TEXT    NOT NULL DEFAULT '',
  specialist       TEXT    NOT NULL DEFAULT ''
);
INSERT INTO settings (id, last_update_time, about_app, about_m, specialist) VALUES (1, 0,
  '<b>ئەپی د. عەبدولواحید</b><br>وتار، دەنگ و ڤیدیۆی تەندروستی لە یەک شوێندا.',
  '<b>د. عەبدولواحید</b><br>زانیاری دەربارەی دکتۆر و کلینیکەکەی.',
  '<b>پزیشکە پسپۆڕەکان</b><br>نەخۆشییەکانی ناوەوە: شەممە تا چوارشەممە<br>نەخۆشییەکانی منداڵان: پێنجشەممە');

CREATE TABLE catagore (
  id      INTEGER PRIMARY KEY,
  title   TEXT    NOT NULL DEFAULT '',
  sort    INTEGER NOT NULL DEFAULT 0,
  main_id INTEGER NOT NULL DEFAULT 0,
  article INTEGER NOT NULL DEFAULT 0,
  video   INTEGER NOT NULL DEFAULT 0,
  med     INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE data (
  id             INTEGER PRIMARY KEY,
  cat_id         INTEGER NOT NULL DEFAULT 0,
  title          TEXT    NOT NULL DEFAULT '',
  sound_url      TEXT    NOT NULL DEFAULT '',
  date_published INTEGER NOT NULL DEFAULT 0,
  sort           INTEGER NOT NULL DEFAULT 0,
  count          INTEGER NOT NULL DEFAULT 0,
  fav            INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE data_video (
  id             INTEGER PRIMARY KEY,
  cat_id         INTEGER NOT NULL DEFAULT 0,
  title          TEXT    NOT NULL DEFAULT '',
  url            TEXT    NOT NULL DEFAULT '',
  date_published INTEGER NOT NULL DEFAULT 0,
  sort           INTEGER NOT NULL DEFAULT 0,
  count          INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE data_article (
  id             INTEGER PRIMARY KEY,
  cat_id         INTEGER NOT NULL DEFAULT 0,
  title          TEXT    NOT NULL DEFAULT '',
  img_link       TEXT    NOT NULL DEFAULT '',
  date_published INTEGER NOT NULL DEFAULT 0,
  content        TEXT    NOT NULL DEFAULT '',
  sort           INTEGER NOT NULL DEFAULT 0,
  count          INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE data_article_med (
  id             INTEGER PRIMARY KEY,
  cat_id         INTEGER NOT NULL DEFAULT 0,
  title          TEXT    NOT NULL DEFAULT '',
  img_link       TEXT    NOT NULL DEFAULT '',
  date_published INTEGER NOT NULL DEFAULT 0,
  content        TEXT    NOT NULL DEFAULT '',
  sort           INTEGER NOT NULL DEFAULT 0,
  count          INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE home_data (
  id           INTEGER PRIMARY KEY AUTOINCREMENT,
  article_id   INTEGER NOT NULL DEFAULT 0,
  article_type INTEGER NOT NULL DEFAULT 0,
  title        TEXT    NOT NULL DEFAULT '',
  link         TEXT    NOT NULL DEFAULT '',
  UNIQUE (article_id, article_type)
);

CREATE TABLE local_data (
  article_type INTEGER NOT NULL,
  article_id   INTEGER NOT NULL,
  times        INTEGER NOT NULL DEFAULT 1
);
