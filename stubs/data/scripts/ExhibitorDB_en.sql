-- Sample exhibitors (English); served as the SQLite file "ExhibitorDB_en.sql"
CREATE TABLE tblExhibitor (ExhibitorNo INTEGER PRIMARY KEY, CategoryNo INTEGER, Name TEXT, Booth TEXT, Url TEXT);
INSERT INTO tblExhibitor VALUES (1, 1, 'Test Pharma Inc.', 'A-01', 'https://www.conference-host.example/exhibitor/1'),
  (2, 1, 'Sample Medical Co.', 'A-02', 'https://www.conference-host.example/exhibitor/2'),
  (3, 2, 'Endoscopy Books', 'B-01', 'https://www.conference-host.example/exhibitor/3');
