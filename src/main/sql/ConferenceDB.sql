-- Schema of the downloaded conference database (ConferenceDB. / ConferenceDB_en.).
-- Dates are yyyy/MM/dd, times of day HH:mm, session and abstract times yyyy/MM/dd HH:mm:ss (Tokyo).
-- Person number lists (HostNo, PresenterNo, AuthorNo, CommentatorNo) are comma-separated PersonNo
-- values, with the matching titles in PostName, PresenterFlg, AuthorFlg and CommentatorFlag.
-- CategoryColor is #RRGGBB or a digit 0-7.
CREATE TABLE tblSetting (ConferenceName TEXT, StartDate TEXT, EndDate TEXT, StartTime TEXT, EndTime TEXT);
CREATE TABLE tblPresident (PresidentNo INTEGER PRIMARY KEY, PresidentName TEXT, Greeting TEXT);
CREATE TABLE tblRoom (RoomNo INTEGER PRIMARY KEY, RoomName TEXT, RoomName2 TEXT, InvalidMap INTEGER DEFAULT 0);
CREATE TABLE tblCategory (CategoryNo INTEGER PRIMARY KEY, CategoryName TEXT, CategoryColor TEXT);
CREATE TABLE tblPerson (PersonNo TEXT PRIMARY KEY, PersonName TEXT, Attending TEXT);
CREATE TABLE tblSession (SessionNo INTEGER PRIMARY KEY, SessionName TEXT, SubSessionName TEXT DEFAULT '',
  RoomNo INTEGER, StartDate TEXT, EndDate TEXT, CategoryNo INTEGER, HostNo TEXT DEFAULT '', PostName TEXT DEFAULT '',
  HostGreetingTitle TEXT DEFAULT '', HostGreeting TEXT DEFAULT '', Cosponsorship TEXT DEFAULT '',
  InvalidSearch INTEGER DEFAULT 0, SocietyNo INTEGER DEFAULT 1);
CREATE TABLE tblAbstract (AbstractNo INTEGER PRIMARY KEY, SessionNo INTEGER, AbstractID TEXT, AbstractTitle TEXT,
  StartTime TEXT DEFAULT '', EndTime TEXT DEFAULT '', PresenterNo TEXT DEFAULT '', PresenterFlg TEXT DEFAULT '',
  AsteriskPresenter TEXT DEFAULT '', AuthorNo TEXT DEFAULT '', AuthorFlg TEXT DEFAULT '', AsteriskAuthor TEXT DEFAULT '',
  CommentatorNo TEXT DEFAULT '', CommentatorFlag TEXT DEFAULT '', Keyword1 TEXT DEFAULT '', Keyword2 TEXT DEFAULT '',
  Keyword3 TEXT DEFAULT '', Abstract TEXT DEFAULT '', AbstractImage TEXT DEFAULT '', AbstractURL TEXT DEFAULT '');
-- ListType: 0 visitors, 5 highlights, 6 advertising, 10 maps (Information is the map image),
-- 20 cafe page, 21 lecture page. ContentsType is web or file.
CREATE TABLE tblCommonList (ListNo INTEGER PRIMARY KEY, ListType INTEGER, SortNo INTEGER, Title TEXT,
  ContentsType TEXT, Information TEXT);
-- Where a room (or a booth such as AA) lies on a floor image of the download folder, in image pixels.
CREATE TABLE tblRoomPoint (RoomNo TEXT, FileName TEXT, PointX INTEGER, PointY INTEGER, Width INTEGER, Height INTEGER);
