-- Sample content of the seconde level (5124). Run after content-schema.sql.
INSERT INTO category (id, parent_id, lft, name, description, meta_topic_type, meta_is_excluded, meta_partner_brief_me, meta_access_type) VALUES
(5124, NULL, 1, 'Seconde', 'Toutes les matières de seconde', NULL, NULL, NULL, NULL),
(5125, 5124, 2, 'Mathématiques', 'Fonctions et statistiques', 'Enseignements communs', NULL, NULL, NULL),
(5126, 5125, 3, 'Fonctions', 'Fonctions affines et de référence', NULL, NULL, NULL, NULL),
(5127, 5125, 4, 'Statistiques', 'Indicateurs de position et de dispersion', NULL, NULL, NULL, NULL),
(5128, 5124, 5, 'Histoire-Géographie', 'Le monde antique', NULL, NULL, NULL, NULL),
(5129, 5128, 6, 'La Méditerranée antique', 'Athènes et Rome', NULL, NULL, NULL, NULL),
(5130, 5124, 7, 'Anglais', 'Langue vivante', 'Langues vivantes', NULL, NULL, NULL),
(5131, 5130, 8, 'Grammaire anglaise', 'Les temps du passé', NULL, NULL, NULL, NULL),
(5132, 5124, 9, 'Espagnol', 'Langue vivante', 'Langues vivantes', NULL, NULL, NULL),
(5133, 5132, 10, 'Vocabulaire espagnol', 'La vie quotidienne', NULL, NULL, NULL, NULL),
(5134, 5124, 11, 'Latin', 'Option', 'Options', NULL, NULL, NULL),
(5135, 5134, 12, 'Déclinaisons', 'Les cinq déclinaisons', NULL, NULL, NULL, NULL),
(5136, 5124, 13, 'Brief.me', 'L''actualité expliquée', NULL, NULL, 'true', NULL),
(5137, 5124, 14, 'Méthodologie', 'Conseils de travail', NULL, 'Oui', NULL, NULL);

INSERT INTO lesson (id, name, content, created_at, estimated_time) VALUES
(2101, 'Les fonctions affines', '<h2>Définition</h2><p>Une fonction affine est définie sur $\mathbb{R}$ par $f(x) = ax + b$.</p><p>Sa courbe est une droite de pente $a$ et d''ordonnée à l''origine $b$.</p>', 1693526400, 10),
(2102, 'Les fonctions de référence (audio)', '<p>Écoutez le résumé : fonction carré, fonction inverse, fonction racine carrée.</p>', 1693612800, 5),
(2103, 'Moyenne et médiane (vidéo)', '<p>La vidéo compare la moyenne et la médiane d''une série.</p>', 1693699200, 8),
(2104, 'Athènes au Ve siècle av. J.-C.', '<p>Sous Périclès, Athènes invente la démocratie : les citoyens votent les lois à l''Ecclésia.</p>', 1693785600, 12),
(2105, 'Le present perfect', '<p>Le present perfect se forme avec <b>have</b> + participe passé : <i>I have seen</i>.</p>', 1693872000, 7),
(2106, 'La maison en espagnol', '<p><i>la cocina</i> : la cuisine, <i>el dormitorio</i> : la chambre.</p>', 1693958400, 4),
(2107, 'La première déclinaison', '<p><i>rosa, rosae</i> : nominatif, génitif, datif, accusatif, ablatif.</p>', 1694044800, 6),
(2108, 'Pourquoi le lycée change', '<p>Article : ce que la réforme change pour les élèves de seconde.</p>', 1694131200, 3),
(2109, 'Bien organiser ses révisions', '<p>Planifiez des séances courtes et régulières.</p>', 1694217600, 3);

INSERT INTO category_lesson (category_id, lesson_id, ordering) VALUES
(5126, 2101, 1), (5126, 2102, 2), (5127, 2103, 1), (5129, 2104, 1), (5131, 2105, 1),
(5133, 2106, 1), (5135, 2107, 1), (5136, 2108, 1), (5137, 2109, 1);

INSERT INTO quiz (id, name, score, meta_access_type, meta_quiz_latex) VALUES
(2201, 'Les fonctions affines', 2, NULL, 'true'),
(2202, 'Statistiques descriptives', 1, 'Payant', NULL),
(2203, 'Athènes et la démocratie', 1, NULL, NULL),
(2204, 'The present perfect', 1, NULL, NULL),
(2205, 'Rome, de la République à l''Empire', 1, NULL, NULL);

INSERT INTO category_quiz (category_id, quiz_id, ordering) VALUES
(5126, 2201, 1), (5127, 2202, 1), (5129, 2203, 1), (5131, 2204, 1), (5129, 2205, 2);

INSERT INTO lesson_quiz (lesson_id, quiz_id, ordering) VALUES
(2101, 2201, 1), (2104, 2203, 1);

INSERT INTO question (id, text, score) VALUES
(2301, 'Quelle est la pente de la droite d''équation $y = 3x - 2$ ?', 1),
(2302, 'Quelles fonctions sont affines ?', 1),
(2303, 'Complétez.', 1),
(2304, 'Complétez avec le bon mot.', 1),
(2305, 'Quelle est la médiane de la série 2, 5, 9 ?', 1),
(2306, 'Quels indicateurs mesurent la dispersion d''une série ?', 1),
(2307, 'Qui dirige Athènes au Ve siècle av. J.-C. ?', 1),
(2308, 'Complétez avec le bon mot.', 1),
(2309, 'Complete the sentence.', 1),
(2310, 'Which sentence is in the present perfect ?', 1),
(2311, 'Qui devient le premier empereur romain en 27 av. J.-C. ?', 1);

INSERT INTO quiz_question (quiz_id, question_id, ordering) VALUES
(2201, 2301, 1), (2201, 2302, 2), (2201, 2303, 3), (2201, 2304, 4),
(2202, 2305, 1), (2202, 2306, 2),
(2203, 2307, 1), (2203, 2308, 2),
(2204, 2309, 1), (2204, 2310, 2),
(2205, 2311, 1);

INSERT INTO subquestion (id, question_id, ordering, text, type, subtype) VALUES
(2401, 2301, 1, '', 'BASIC', 'SINGLE_VALID_ANSWER_TO_SUCCEED'),
(2402, 2302, 1, '', 'BASIC', 'ALL_VALID_ANSWERS_TO_SUCCEED'),
(2403, 2303, 1, 'Une fonction affine de la forme f(x) = ax est dite [index1] .', 'PLACEHOLDER', 'FREE_TEXT'),
(2404, 2304, 1, 'Si a > 0 la fonction affine est [index1] et si a < 0 elle est [index2] .', 'PLACEHOLDER', 'MISSING_WORD'),
(2405, 2305, 1, '', 'BASIC', 'SINGLE_VALID_ANSWER_TO_SUCCEED'),
(2406, 2306, 1, '', 'BASIC', 'ALL_VALID_ANSWERS_TO_SUCCEED'),
(2407, 2307, 1, '', 'BASIC', 'SINGLE_VALID_ANSWER_TO_SUCCEED'),
(2408, 2308, 1, 'À Athènes, la [index1] est le pouvoir du peuple.', 'PLACEHOLDER', 'MISSING_WORD'),
(2409, 2309, 1, 'I [index1] never been to London.', 'PLACEHOLDER', 'FREE_TEXT'),
(2410, 2310, 1, '', 'BASIC', 'SINGLE_VALID_ANSWER_TO_SUCCEED'),
(2411, 2311, 1, '', 'BASIC', 'SINGLE_VALID_ANSWER_TO_SUCCEED');

INSERT INTO answer (id, subquestion_id, ordering, text, valid, placeholder) VALUES
(2501, 2401, 1, '$3$', 1, NULL),
(2502, 2401, 2, '$-2$', 0, NULL),
(2503, 2401, 3, '$\frac{1}{3}$', 0, NULL),
(2504, 2402, 1, '$f(x) = 2x + 1$', 1, NULL),
(2505, 2402, 2, '$g(x) = -x$', 1, NULL),
(2506, 2402, 3, '$h(x) = x^2$', 0, NULL),
(2507, 2403, 1, 'linéaire', 1, '[index1]'),
(2508, 2404, 1, 'croissante', 1, '[index1]'),
(2509, 2404, 2, 'décroissante', 0, '[index1]'),
(2510, 2404, 3, 'décroissante', 1, '[index2]'),
(2511, 2404, 4, 'croissante', 0, '[index2]'),
(2512, 2405, 1, '5', 1, NULL),
(2513, 2405, 2, '2', 0, NULL),
(2514, 2405, 3, '9', 0, NULL),
(2515, 2406, 1, 'L''étendue', 1, NULL),
(2516, 2406, 2, 'L''écart interquartile', 1, NULL),
(2517, 2406, 3, 'La moyenne', 0, NULL),
(2518, 2407, 1, 'Périclès', 1, NULL),
(2519, 2407, 2, 'Jules César', 0, NULL),
(2520, 2407, 3, 'Alexandre le Grand', 0, NULL),
(2521, 2408, 1, 'démocratie', 1, '[index1]'),
(2522, 2408, 2, 'monarchie', 0, '[index1]'),
(2523, 2409, 1, 'have', 1, '[index1]'),
(2524, 2410, 1, 'She has finished her homework.', 1, NULL),
(2525, 2410, 2, 'She finished her homework yesterday.', 0, NULL),
(2526, 2410, 3, 'She is finishing her homework.', 0, NULL),
(2527, 2411, 1, 'Auguste', 1, NULL),
(2528, 2411, 2, 'Jules César', 0, NULL),
(2529, 2411, 3, 'Néron', 0, NULL);

INSERT INTO explanation (id, subquestion_id, ordering, text) VALUES
(2601, 2401, 1, 'Pour $y = ax + b$, la pente est $a$, ici $3$.'),
(2602, 2402, 1, '$f$ et $g$ s''écrivent $ax + b$, pas $h$.'),
(2603, 2403, 1, 'Quand $b = 0$, la fonction affine est linéaire.'),
(2604, 2404, 1, 'Le signe de $a$ donne le sens de variation.'),
(2605, 2405, 1, 'La valeur du milieu de la série ordonnée est 5.'),
(2606, 2406, 1, 'La moyenne est un indicateur de position.'),
(2607, 2407, 1, 'Périclès domine la vie politique athénienne de 443 à 429 av. J.-C.'),
(2608, 2408, 1, 'Démocratie vient du grec demos, le peuple, et kratos, le pouvoir.'),
(2609, 2409, 1, 'Present perfect : have + participe passé.'),
(2610, 2410, 1, 'has + finished est un present perfect.'),
(2611, 2411, 1, 'Octavien reçoit le titre d''Auguste en 27 av. J.-C.');

INSERT INTO media (id, okulus_id, mime_type) VALUES
(2701, 'img-seconde-maths', 'image/png'),
(2702, 'img-seconde-histoire', 'image/png'),
(2703, 'img-seconde-droite-affine', 'image/png'),
(2704, 'audio-seconde-fonctions-reference', 'audio/mpeg'),
(2705, 'Q3mV9xL2aB0', 'video/youtube');

INSERT INTO category_media (category_id, media_id, ordering) VALUES (5125, 2701, 1), (5128, 2702, 1);
INSERT INTO subquestion_media (subquestion_id, media_id, ordering) VALUES (2401, 2703, 1);
INSERT INTO lesson_media (lesson_id, media_id, ordering) VALUES (2102, 2704, 1), (2103, 2705, 1);

-- Counts of every category: direct children, and lessons and quizzes linked to it or to its
-- descendants (down to three levels below it, as deep as the tree goes).
UPDATE category SET nb_child_direct = (SELECT COUNT(*) FROM category AS child WHERE child.parent_id = category.id);
UPDATE category SET nb_lesson_deep = (SELECT COUNT(DISTINCT category_lesson.lesson_id) FROM category_lesson WHERE category_lesson.category_id IN (SELECT c1.id FROM category AS c1 WHERE c1.id = category.id OR c1.parent_id = category.id OR c1.parent_id IN (SELECT c2.id FROM category AS c2 WHERE c2.parent_id = category.id) OR c1.parent_id IN (SELECT c3.id FROM category AS c3 WHERE c3.parent_id IN (SELECT c4.id FROM category AS c4 WHERE c4.parent_id = category.id))));
UPDATE category SET nb_quiz_deep = (SELECT COUNT(DISTINCT category_quiz.quiz_id) FROM category_quiz WHERE category_quiz.category_id IN (SELECT c1.id FROM category AS c1 WHERE c1.id = category.id OR c1.parent_id = category.id OR c1.parent_id IN (SELECT c2.id FROM category AS c2 WHERE c2.parent_id = category.id) OR c1.parent_id IN (SELECT c3.id FROM category AS c3 WHERE c3.parent_id IN (SELECT c4.id FROM category AS c4 WHERE c4.parent_id = category.id))));
