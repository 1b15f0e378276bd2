-- Sample conference (English), loaded over src/main/sql/ConferenceDB.sql; served as "ConferenceDB_en."
INSERT INTO tblSetting VALUES ('The 120th Annual Meeting', '2026/12/14', '2026/12/16', '08:00', '18:00');
INSERT INTO tblPresident VALUES (1, 'Taro Yamada', 'Welcome to the 120th Annual Meeting.');
INSERT INTO tblRoom VALUES (1, 'Room 1', 'Hall A', 0), (2, 'Room 2', 'Hall B', 0), (3, 'Room 3', 'Room 301', 1);
INSERT INTO tblCategory VALUES (1, 'Educational Lecture', '#3366CC'), (2, 'Oral Session', '1'), (3, 'Luncheon Seminar', '5');
INSERT INTO tblPerson VALUES ('P01', 'Taro Yamada', 'Toto University'), ('P02', 'Hanako Sato', 'Saikyo Hospital'),
  ('P03', 'Ichiro Suzuki', 'Hokkai Medical University'), ('P04', 'Jiro Takahashi', 'Nankai University'),
  ('P05', 'Saburo Tanaka', 'Central Hospital'), ('P06', 'Misaki Ito', 'Toto University'), ('P07', 'Ken Watanabe', 'Bay Clinic');
INSERT INTO tblSession VALUES
  (1, 'Educational Lecture 1', 'Basics of endoscopic diagnosis', 1, '2026/12/14 09:00:00', '2026/12/14 10:00:00', 1, 'P01', 'Chair', '', 'This lecture covers the basics.', '', 0, 1),
  (2, 'Oral Session 1', '', 2, '2026/12/14 09:30:00', '2026/12/14 11:00:00', 2, 'P02,P03', 'Chair,Chair', '', '', '', 0, 1),
  (175, 'Luncheon Seminar 3', 'New treatments', 1, '2026/12/14 12:00:00', '2026/12/14 13:00:00', 3, 'P04', 'Chair', '', '', 'Co-sponsor：Test Pharma', 0, 1),
  (177, 'Luncheon Seminar 5', '', 2, '2026/12/15 12:00:00', '2026/12/15 13:00:00', 3, '', '', '', '', 'Co-sponsor：Sample Medical', 0, 1),
  (4, 'Oral Session 2', '', 1, '2026/12/15 09:00:00', '2026/12/15 10:30:00', 2, 'P05', 'Chair', '', '', '', 0, 1),
  (5, 'Symposium', 'Looking ahead', 3, '2026/12/15 13:00:00', '2026/12/15 15:00:00', 1, 'P01', 'Moderator', '', '', '', 0, 1),
  (192, 'Luncheon Seminar 20', '', 1, '2026/12/16 12:00:00', '2026/12/16 13:00:00', 3, '', '', '', '', 'Co-sponsor：Test Pharma', 0, 1),
  (6, 'Oral Session 3', '', 2, '2026/12/16 10:00:00', '2026/12/16 11:00:00', 2, 'P03', 'Chair', '', '', '', 0, 1);
INSERT INTO tblAbstract (AbstractNo, SessionNo, AbstractID, AbstractTitle, StartTime, EndTime, PresenterNo, PresenterFlg,
  AsteriskPresenter, AuthorNo, AuthorFlg, AsteriskAuthor, Keyword1, Keyword2, Keyword3, Abstract, AbstractImage, AbstractURL) VALUES
  (1001, 1, 'EL-1', 'Basic endoscopic technique', '2026/12/14 09:00:00', '2026/12/14 10:00:00', 'P01', 'Speaker', 'Taro Yamada¹', 'P01,P06', 'Author,Author', 'Taro Yamada¹, Misaki Ito¹', 'endoscopy', 'diagnosis', 'education', 'The basic technique is explained.', 'img_1001.png', 'abstract_1001.pdf'),
  (1101, 2, 'O-1', 'Finding early gastric cancer', '2026/12/14 09:30:00', '2026/12/14 09:45:00', 'P06', 'Speaker', 'Misaki Ito¹', 'P06,P07', 'Author,Author', 'Misaki Ito¹, Ken Watanabe²', 'gastric cancer', 'endoscopy', '', 'We report how early gastric cancer is found.', '', ''),
  (1102, 2, 'O-2', 'Resection of colon polyps', '2026/12/14 09:45:00', '2026/12/14 10:00:00', 'P07', 'Speaker', 'Ken Watanabe¹', 'P07', 'Author', 'Ken Watanabe¹', 'colon', 'polyp', '', 'Results of colon polyp resection.', '', ''),
  (1103, 2, 'O-3', 'Biliary drainage tips', '2026/12/14 10:00:00', '2026/12/14 10:15:00', 'P03', 'Speaker', 'Ichiro Suzuki¹', 'P03', 'Author', 'Ichiro Suzuki¹', 'biliary', '', '', '', '', ''),
  (1401, 4, 'O-4', 'Endoscopic treatment of esophageal cancer', '2026/12/15 09:00:00', '2026/12/15 09:15:00', 'P05', 'Speaker', 'Saburo Tanaka¹', 'P05,P02', 'Author,Author', 'Saburo Tanaka¹, Hanako Sato²', 'esophagus', 'endoscopy', 'treatment', 'We report treatment results for esophageal cancer.', '', 'https://www.conference-sync.example/data/abstract_1401.pdf'),
  (1501, 5, 'S-1', 'The future of endoscopy', '2026/12/15 13:00:00', '2026/12/15 14:00:00', 'P02', 'Speaker', 'Hanako Sato¹', 'P02', 'Author', 'Hanako Sato¹', 'outlook', '', '', 'On the future of endoscopy.', '', ''),
  (1601, 6, 'O-5', 'Small bowel capsule endoscopy', '2026/12/16 10:00:00', '2026/12/16 10:15:00', 'P04', 'Speaker', 'Jiro Takahashi¹', 'P04', 'Author', 'Jiro Takahashi¹', 'small bowel', 'capsule', '', 'Results of capsule endoscopy.', '', '');
INSERT INTO tblCommonList VALUES
  (1, 0, 1, 'Registration', 'web', 'https://www.conference-host.example/society/visitors'),
  (2, 0, 2, 'Venue guide', 'file', 'en_guide.pdf'),
  (3, 5, 2, 'Highlights 2', 'web', 'https://www.conference-host.example/society/highlights2'),
  (4, 5, 1, 'Highlights 1', 'web', 'https://www.conference-host.example/society/highlights1'),
  (5, 6, 1, 'Sponsors', 'web', 'https://www.conference-host.example/society/sponsors'),
  (6, 10, 1, 'Floor 1 map', 'file', 'en_floor1.png'),
  (7, 10, 2, 'Floor 3 map', 'file', 'en_floor3.png'),
  (8, 20, 1, 'Cafe', 'web', 'https://www.conference-host.example/society/cafe'),
  (9, 21, 1, 'Lectures', 'web', 'https://www.conference-host.example/society/lecture');
INSERT INTO tblRoomPoint VALUES ('1', 'en_floor1.png', 10, 10, 40, 30), ('2', 'en_floor1.png', 60, 10, 40, 30),
  ('3', 'en_floor3.png', 20, 20, 40, 30), ('AA', 'en_booth_p09.png', 30, 40, 20, 20);
