-- Sample content of the première level (4715). Run after content-schema.sql.
INSERT INTO category (id, parent_id, lft, name, description, meta_topic_type, meta_is_excluded, meta_partner_brief_me, meta_access_type) VALUES
(4715, NULL, 1, 'Première générale', 'Toutes les matières de première', NULL, NULL, NULL, NULL),
(4716, 4715, 2, 'Français', 'Le bac de français', 'Enseignements communs', NULL, NULL, NULL),
(4717, 4716, 3, 'Le roman', 'Du XVIIe siècle à nos jours', NULL, NULL, NULL, NULL),
(4718, 4716, 4, 'La poésie', 'Du XIXe siècle au XXIe siècle', NULL, NULL, NULL, NULL),
(4911, 4715, 5, 'Mathématiques', 'Spécialité', 'Spécialités', NULL, NULL, NULL),
(4720, 4911, 6, 'Suites numériques', 'Suites arithmétiques et géométriques', NULL, NULL, NULL, NULL),
(4912, 4715, 7, 'Physique-Chimie', 'Spécialité', 'Spécialités', NULL, NULL, NULL),
(4722, 4912, 8, 'Ondes et signaux', 'Ondes mécaniques et lumière', NULL, NULL, NULL, NULL),
(4915, 4715, 9, 'Sciences économiques et sociales', 'Spécialité', 'Spécialités', NULL, NULL, NULL),
(4724, 4915, 10, 'Le marché', 'Offre, demande et prix', NULL, NULL, NULL, NULL),
(4725, 4715, 11, 'Anglais', 'Langue vivante', 'Langues vivantes', NULL, NULL, NULL),
(4726, 4725, 12, 'Grammaire anglaise', 'Les modaux', NULL, NULL, NULL, NULL),
(4727, 4715, 13, 'Allemand', 'Langue vivante', 'Langues vivantes', NULL, NULL, NULL),
(4728, 4727, 14, 'Grammaire allemande', 'Les cas', NULL, NULL, NULL, NULL),
(4729, 4715, 15, 'Arts plastiques', 'Option', 'Options', NULL, NULL, NULL),
(4730, 4729, 16, 'Histoire de l''art', 'Les grands mouvements', NULL, NULL, NULL, NULL),
(4731, 4715, 17, 'Brief.me', 'L''actualité expliquée', NULL, NULL, 'true', NULL),
(4732, 4715, 18, 'Méthodologie', 'Conseils de travail', NULL, 'Oui', NULL, NULL);

INSERT INTO lesson (id, name, content, created_at, estimated_time) VALUES
(3101, 'Le roman au XIXe siècle', '<h2>Réalisme et naturalisme</h2><p>Balzac, Flaubert et Zola peignent la société de leur temps.</p>', 1693526400, 12),
(3102, 'Lire un poème (audio)', '<p>Écoutez la lecture de <i>Demain, dès l''aube</i> de Victor Hugo.</p>', 1693612800, 6),
(3103, 'Les suites arithmétiques', '<p>Une suite est arithmétique si $u_{n+1} = u_n + r$. Alors $u_n = u_0 + nr$.</p>', 1693699200, 10),
(3104, 'Les suites géométriques (vidéo)', '<p>La vidéo montre que $u_n = u_0 \times q^n$.</p>', 1693785600, 9),
(3105, 'Les ondes mécaniques', '<p>Une onde mécanique transporte de l''énergie sans transport de matière. Sa célérité vaut $v = \frac{d}{\Delta t}$.</p>', 1693872000, 11),
(3106, 'La formation des prix', '<p>Le prix d''équilibre égalise l''offre et la demande.</p>', 1693958400, 8),
(3107, 'Les verbes modaux', '<p><b>can</b>, <b>must</b>, <b>should</b> sont suivis de la base verbale.</p>', 1694044800, 5),
(3108, 'Les quatre cas', '<p>Nominatif, accusatif, datif et génitif.</p>', 1694131200, 5),
(3109, 'L''impressionnisme', '<p>Monet peint <i>Impression, soleil levant</i> en 1872.</p>', 1694217600, 6),
(3110, 'Le bac de français en questions', '<p>Article : comment se passent l''écrit et l''oral.</p>', 1694304000, 3),
(3111, 'Prendre des notes', '<p>Abrégez, hiérarchisez, relisez.</p>', 1694390400, 3);

INSERT INTO category_lesson (category_id, lesson_id, ordering) VALUES
(4717, 3101, 1), (4718, 3102, 1), (4720, 3103, 1), (4720, 3104, 2), (4722, 3105, 1),
(4724, 3106, 1), (4726, 3107, 1), (4728, 3108, 1), (4730, 3109, 1), (4731, 3110, 1), (4732, 3111, 1);

INSERT INTO quiz (id, name, score, meta_access_type, meta_quiz_latex) VALUES
(3201, 'Le roman', 2, NULL, NULL),
(3202, 'Suites numériques', 1, 'Payant', 'true'),
(3203, 'Ondes mécaniques', 1, NULL, 'true'),
(3204, 'Modal verbs', 1, NULL, NULL);

INSERT INTO category_quiz (category_id, quiz_id, ordering) VALUES
(4717, 3201, 1), (4720, 3202, 1), (4722, 3203, 1), (4726, 3204, 1);

INSERT INTO lesson_quiz (lesson_id, quiz_id, ordering) VALUES
(3101, 3201, 1), (3103, 3202, 1);

INSERT INTO question (id, text, score) VALUES
(3301, 'Qui a écrit Madame Bovary ?', 1),
(3302, 'Quels auteurs sont naturalistes ?', 1),
(3303, 'Complétez.', 1),
(3304, 'Complétez avec le bon mot.', 1),
(3305, 'Soit $u_{n+1} = u_n + 4$ et $u_0 = 1$. Que vaut $u_3$ ?', 1),
(3306, 'Quelles suites sont géométriques ?', 1),
(3307, 'Une onde mécanique transporte :', 1),
(3308, 'Complétez.', 1),
(3309, 'Complete the sentence.', 1),
(3310, 'Which modal expresses an obligation ?', 1);

INSERT INTO quiz_question (quiz_id, question_id, ordering) VALUES
(3201, 3301, 1), (3201, 3302, 2), (3201, 3303, 3), (3201, 3304, 4),
(3202, 3305, 1), (3202, 3306, 2),
(3203, 3307, 1), (3203, 3308, 2),
(3204, 3309, 1), (3204, 3310, 2);

INSERT INTO subquestion (id, question_id, ordering, text, type, subtype) VALUES
(3401, 3301, 1, '', 'BASIC', 'SINGLE_VALID_ANSWER_TO_SUCCEED'),
(3402, 3302, 1, '', 'BASIC', 'ALL_VALID_ANSWERS_TO_SUCCEED'),
(3403, 3303, 1, 'Le chef de file du naturalisme est Émile [index1] .', 'PLACEHOLDER', 'FREE_TEXT'),
(3404, 3304, 1, 'Le [index1] cherche à représenter le réel, le [index2] y ajoute une méthode scientifique.', 'PLACEHOLDER', 'MISSING_WORD'),
(3405, 3305, 1, '', 'BASIC', 'SINGLE_VALID_ANSWER_TO_SUCCEED'),
(3406, 3306, 1, '', 'BASIC', 'ALL_VALID_ANSWERS_TO_SUCCEED'),
(3407, 3307, 1, '', 'BASIC', 'SINGLE_VALID_ANSWER_TO_SUCCEED'),
(3408, 3308, 1, 'La lumière est une onde [index1] .', 'PLACEHOLDER', 'MISSING_WORD'),
(3409, 3309, 1, 'You [index1] wear a seatbelt in a car, it is the law.', 'PLACEHOLDER', 'FREE_TEXT'),
(3410, 3310, 1, '', 'BASIC', 'SINGLE_VALID_ANSWER_TO_SUCCEED');

INSERT INTO answer (id, subquestion_id, ordering, text, valid, placeholder) VALUES
(3501, 3401, 1, 'Gustave Flaubert', 1, NULL),
(3502, 3401, 2, 'Honoré de Balzac', 0, NULL),
(3503, 3401, 3, 'Stendhal', 0, NULL),
(3504, 3402, 1, 'Émile Zola', 1, NULL),
(3505, 3402, 2, 'Guy de Maupassant', 1, NULL),
(3506, 3402, 3, 'Victor Hugo', 0, NULL),
(3507, 3403, 1, 'Zola', 1, '[index1]'),
(3508, 3404, 1, 'réalisme', 1, '[index1]'),
(3509, 3404, 2, 'romantisme', 0, '[index1]'),
(3510, 3404, 3, 'naturalisme', 1, '[index2]'),
(3511, 3404, 4, 'symbolisme', 0, '[index2]'),
(3512, 3405, 1, '$13$', 1, NULL),
(3513, 3405, 2, '$12$', 0, NULL),
(3514, 3405, 3, '$16$', 0, NULL),
(3515, 3406, 1, '$u_n = 3 \times 2^n$', 1, NULL),
(3516, 3406, 2, '$v_{n+1} = 0{,}5 \, v_n$', 1, NULL),
(3517, 3406, 3, '$w_n = 2n + 1$', 0, NULL),
(3518, 3407, 1, 'de l''énergie', 1, NULL),
(3519, 3407, 2, 'de la matière', 0, NULL),
(3520, 3408, 1, 'électromagnétique', 1, '[index1]'),
(3521, 3408, 2, 'mécanique', 0, '[index1]'),
(3522, 3409, 1, 'must', 1, '[index1]'),
(3523, 3410, 1, 'must', 1, NULL),
(3524, 3410, 2, 'can', 0, NULL),
(3525, 3410, 3, 'might', 0, NULL);

INSERT INTO explanation (id, subquestion_id, ordering, text) VALUES
(3601, 3401, 1, 'Madame Bovary paraît en 1857.'),
(3602, 3402, 1, 'Hugo est un auteur romantique.'),
(3603, 3403, 1, 'Zola écrit la série des Rougon-Macquart.'),
(3604, 3404, 1, 'Le naturalisme prolonge le réalisme.'),
(3605, 3405, 1, '$u_3 = u_0 + 3 \times 4 = 13$.'),
(3606, 3406, 1, 'Une suite géométrique vérifie $u_{n+1} = q \, u_n$.'),
(3607, 3407, 1, 'Une onde mécanique ne transporte pas de matière.'),
(3608, 3408, 1, 'La lumière se propage aussi dans le vide.'),
(3609, 3409, 1, 'must exprime une obligation.'),
(3610, 3410, 1, 'can exprime une capacité, might une possibilité.');

INSERT INTO media (id, okulus_id, mime_type) VALUES
(3701, 'img-premiere-francais', 'image/png'),
(3702, 'img-premiere-maths', 'image/png'),
(3703, 'img-premiere-onde', 'image/png'),
(3704, 'audio-premiere-demain-des-l-aube', 'audio/mpeg'),
(3705, 'Lp7Wc2Zr4Hs', 'video/youtube');

INSERT INTO category_media (category_id, media_id, ordering) VALUES (4716, 3701, 1), (4911, 3702, 1);
INSERT INTO subquestion_media (subquestion_id, media_id, ordering) VALUES (3407, 3703, 1);
INSERT INTO lesson_media (lesson_id, media_id, ordering) VALUES (3102, 3704, 1), (3104, 3705, 1);

-- Counts of every category: direct children, and lessons and quizzes linked to it or to its
-- descendants (down to three levels below it, as deep as the tree goes).
UPDATE category SET nb_child_direct = (SELECT COUNT(*) FROM category AS child WHERE child.parent_id = category.id);
UPDATE category SET nb_lesson_deep = (SELECT COUNT(DISTINCT category_lesson.lesson_id) FROM category_lesson WHERE category_lesson.category_id IN (SELECT c1.id FROM category AS c1 WHERE c1.id = category.id OR c1.parent_id = category.id OR c1.parent_id IN (SELECT c2.id FROM category AS c2 WHERE c2.parent_id = category.id) OR c1.parent_id IN (SELECT c3.id FROM category AS c3 WHERE c3.parent_id IN (SELECT c4.id FROM category AS c4 WHERE c4.parent_id = category.id))));
UPDATE category SET nb_quiz_deep = (SELECT COUNT(DISTINCT category_quiz.quiz_id) FROM category_quiz WHERE category_quiz.category_id IN (SELECT c1.id FROM category AS c1 WHERE c1.id = category.id OR c1.parent_id = category.id OR c1.parent_id IN (SELECT c2.id FROM category AS c2 WHERE c2.parent_id = category.id) OR c1.parent_id IN (SELECT c3.id FROM category AS c3 WHERE c3.parent_id IN (SELECT c4.id FROM category AS c4 WHERE c4.parent_id = category.id))));
