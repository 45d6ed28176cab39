-- Makes colorphone.db, the empty database that Caller_DataBaseHelper copies on first use:
--   rm -f colorphone.db && sqlite3 colorphone.db < colorphone.sql
-- The code reads both tables by column number: block_list (0 id, 1 number),
-- set_screen (0 id, 1 number, 2 pos, 3 url).
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE block_list (id INTEGER PRIMARY KEY, number TEXT);
CREATE TABLE set_screen (id INTEGER PRIMARY KEY, number TEXT, pos TEXT, url TEXT);
