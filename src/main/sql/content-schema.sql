-- Content database schema (read by com.garrino.learning.core). One SQLite file per level is built
-- from this file followed by that level's data file, content-<level id>.sql (5124 seconde,
-- 4715 première, 4359 terminale). See README.md in this folder.
--
-- category: the tree of one level. The root has parent_id NULL and id = the level id, its
-- children are the subjects, theirs the chapters (and sub-chapters). lft orders siblings.
-- meta_topic_type is NULL or 'Enseignements communs' (always shown), 'Spécialités', 'Options' or
-- 'Langues vivantes' (shown when chosen), meta_is_excluded 'Oui' hides a subject,
-- meta_partner_brief_me 'true' marks the partner (Brief.me) category, whose lessons are articles.
-- The nb_* counts are computed at the end of each data file.
CREATE TABLE category (
  id INTEGER PRIMARY KEY NOT NULL,
  parent_id INTEGER NULL,
  lft INTEGER NOT NULL,
  name TEXT NOT NULL,
  description TEXT NULL,
  nb_quiz_deep INTEGER NOT NULL DEFAULT 0,
  nb_lesson_deep INTEGER NOT NULL DEFAULT 0,
  nb_child_direct INTEGER NOT NULL DEFAULT 0,
  meta_topic_type TEXT NULL,
  meta_is_excluded TEXT NULL,
  meta_partner_brief_me TEXT NULL,
  meta_access_type TEXT NULL
);
CREATE INDEX category_parent_id ON category (parent_id);

-- lesson: content is HTML (shown in a MathJax web view), created_at is in epoch seconds.
CREATE TABLE lesson (
  id INTEGER PRIMARY KEY NOT NULL,
  name TEXT NOT NULL,
  content TEXT NULL,
  created_at INTEGER NOT NULL,
  estimated_time INTEGER NULL
);

-- quiz: score is the pass mark, the total is the sum of its questions' scores.
-- meta_access_type 'Payant' marks a premium quiz, meta_quiz_latex 'true' a quiz with LaTeX.
CREATE TABLE quiz (
  id INTEGER PRIMARY KEY NOT NULL,
  name TEXT NOT NULL,
  score REAL NOT NULL DEFAULT 0,
  meta_access_type TEXT NULL,
  meta_quiz_latex TEXT NULL
);

-- question: score is the points a right answer gives.
CREATE TABLE question (
  id INTEGER PRIMARY KEY NOT NULL,
  text TEXT NULL,
  score REAL NOT NULL DEFAULT 1
);

-- subquestion: type/subtype are the names of SubQuestionDataBase.Type/Subtype:
--   BASIC + SINGLE_VALID_ANSWER_TO_SUCCEED  single choice
--   BASIC + ALL_VALID_ANSWERS_TO_SUCCEED    several answers
--   PLACEHOLDER + FREE_TEXT                 gaps "[index1]", "[index2]"... typed in
--   PLACEHOLDER + MISSING_WORD              gaps "[index1]", "[index2]"... filled by picking an answer
-- An empty text falls back to the question's text.
CREATE TABLE subquestion (
  id INTEGER PRIMARY KEY NOT NULL,
  question_id INTEGER NOT NULL,
  ordering INTEGER NOT NULL DEFAULT 0,
  text TEXT NULL,
  type TEXT NOT NULL,
  subtype TEXT NOT NULL
);
CREATE INDEX subquestion_question_id ON subquestion (question_id);

-- answer: valid is 1 or 0, placeholder names the gap the answer fills ("[index1]"), NULL for
-- BASIC sub-questions. For FREE_TEXT the valid answers' texts are the accepted words.
CREATE TABLE answer (
  id INTEGER PRIMARY KEY NOT NULL,
  subquestion_id INTEGER NOT NULL,
  ordering INTEGER NOT NULL DEFAULT 0,
  text TEXT NULL,
  valid INTEGER NOT NULL DEFAULT 0,
  placeholder TEXT NULL
);
CREATE INDEX answer_subquestion_id ON answer (subquestion_id);

CREATE TABLE explanation (
  id INTEGER PRIMARY KEY NOT NULL,
  subquestion_id INTEGER NOT NULL,
  ordering INTEGER NOT NULL DEFAULT 0,
  text TEXT NOT NULL
);
CREATE INDEX explanation_subquestion_id ON explanation (subquestion_id);

-- media: okulus_id is the id the asset manager builds the file URL from, for a YouTube video
-- (mime_type 'video/youtube') it is the YouTube video id.
CREATE TABLE media (
  id INTEGER PRIMARY KEY NOT NULL,
  okulus_id TEXT NOT NULL,
  mime_type TEXT NOT NULL
);

-- Link tables, ordering orders the linked rows of one owner.
CREATE TABLE category_lesson (
  category_id INTEGER NOT NULL,
  lesson_id INTEGER NOT NULL,
  ordering INTEGER NOT NULL DEFAULT 0
);
CREATE INDEX category_lesson_category_id ON category_lesson (category_id);

CREATE TABLE category_quiz (
  category_id INTEGER NOT NULL,
  quiz_id INTEGER NOT NULL,
  ordering INTEGER NOT NULL DEFAULT 0
);
CREATE INDEX category_quiz_category_id ON category_quiz (category_id);
CREATE INDEX category_quiz_quiz_id ON category_quiz (quiz_id);

CREATE TABLE quiz_question (
  quiz_id INTEGER NOT NULL,
  question_id INTEGER NOT NULL,
  ordering INTEGER NOT NULL DEFAULT 0
);
CREATE INDEX quiz_question_quiz_id ON quiz_question (quiz_id);
CREATE INDEX quiz_question_question_id ON quiz_question (question_id);

CREATE TABLE lesson_quiz (
  lesson_id INTEGER NOT NULL,
  quiz_id INTEGER NOT NULL,
  ordering INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE category_media (
  category_id INTEGER NOT NULL,
  media_id INTEGER NOT NULL,
  ordering INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE lesson_media (
  lesson_id INTEGER NOT NULL,
  media_id INTEGER NOT NULL,
  ordering INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE subquestion_media (
  subquestion_id INTEGER NOT NULL,
  media_id INTEGER NOT NULL,
  ordering INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE answer_media (
  answer_id INTEGER NOT NULL,
  media_id INTEGER NOT NULL,
  ordering INTEGER NOT NULL DEFAULT 0
);
