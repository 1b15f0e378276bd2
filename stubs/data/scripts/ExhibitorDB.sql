-- Sample exhibitors (Japanese); served as the SQLite file "ExhibitorDB.sql"
CREATE TABLE tblExhibitor (ExhibitorNo INTEGER PRIMARY KEY, CategoryNo INTEGER, Name TEXT, Booth TEXT, Url TEXT);
INSERT INTO tblExhibitor VALUES (1, 1, 'テスト製薬株式会社', 'A-01', 'https://www.conference-host.example/exhibitor/1'),
  (2, 1, 'サンプル医療株式会社', 'A-02', 'https://www.conference-host.example/exhibitor/2'),
  (3, 2, '内視鏡書房', 'B-01', 'https://www.conference-host.example/exhibitor/3');
