-- Sample content of the terminale level (4359). Run after content-schema.sql.
INSERT INTO category (id, parent_id, lft, name, description, meta_topic_type, meta_is_excluded, meta_partner_brief_me, meta_access_type) VALUES
(4359, NULL, 1, 'Terminale générale', 'Toutes les matières de terminale', NULL, NULL, NULL, NULL),
(4360, 4359, 2, 'Philosophie', 'Notions du programme', 'Enseignements communs', NULL, NULL, NULL),
(4361, 4360, 3, 'La conscience', 'Conscience et inconscient', NULL, NULL, NULL, NULL),
(4362, 4360, 4, 'Le travail', 'Travail et technique', NULL, NULL, NULL, NULL),
(6484, 4359, 5, 'Mathématiques', 'Spécialité', 'Spécialités', NULL, NULL, NULL),
(4364, 6484, 6, 'Limites de fonctions', 'Limites et asymptotes', NULL, NULL, NULL, NULL),
(4365, 6484, 7, 'Probabilités', 'Conditionnement et loi binomiale', NULL, NULL, NULL, NULL),
(4366, 4365, 8, 'Probabilités conditionnelles', 'Arbres pondérés', NULL, NULL, NULL, NULL),
(4367, 4365, 9, 'Loi binomiale', 'Schéma de Bernoulli', NULL, NULL, NULL, NULL),
(6486, 4359, 10, 'SVT', 'Spécialité', 'Spécialités', NULL, NULL, NULL),
(4369, 6486, 11, 'Génétique', 'Brassage génétique', NULL, NULL, NULL, NULL),
(4370, 4359, 12, 'Anglais', 'Langue vivante', 'Langues vivantes', NULL, NULL, NULL),
(4371, 4370, 13, 'Grammaire anglaise', 'Le passif', NULL, NULL, NULL, NULL),
(4372, 4359, 14, 'Italien', 'Langue vivante', 'Langues vivantes', NULL, NULL, NULL),
(4373, 4372, 15, 'Vocabulaire italien', 'Les voyages', NULL, NULL, NULL, NULL),
(4374, 4359, 16, 'Mathématiques expertes', 'Option', 'Options', NULL, NULL, NULL),
(4375, 4374, 17, 'Nombres complexes', 'Forme algébrique', NULL, NULL, NULL, NULL),
(4376, 4359, 18, 'Brief.me', 'L''actualité expliquée', NULL, NULL, 'true', NULL),
(4377, 4359, 19, 'Méthodologie', 'Conseils de travail', NULL, 'Oui', NULL, NULL);

INSERT INTO lesson (id, name, content, created_at, estimated_time) VALUES
(4101, 'La conscience', '<h2>Descartes</h2><p>Je pense, donc je suis : la conscience de soi est la première certitude.</p>', 1693526400, 15),
(4102, 'Le travail (audio)', '<p>Écoutez le résumé : le travail chez Marx et chez Hegel.</p>', 1693612800, 7),
(4103, 'Limites en l''infini', '<p>$\lim_{x \to +\infty} \frac{1}{x} = 0$, donc la droite $y = 0$ est asymptote.</p>', 1693699200, 10),
(4104, 'Les arbres pondérés', '<p>$P(A \cap B) = P(A) \times P_A(B)$.</p>', 1693785600, 9),
(4105, 'La loi binomiale (vidéo)', '<p>$P(X = k) = \binom{n}{k} p^k (1-p)^{n-k}$.</p>', 1693872000, 12),
(4106, 'Le brassage génétique', '<p>La méiose assure un brassage interchromosomique et intrachromosomique.</p>', 1693958400, 11),
(4107, 'La voix passive', '<p>be + participe passé : <i>The house was built in 1900</i>.</p>', 1694044800, 5),
(4108, 'In viaggio', '<p><i>il biglietto</i> : le billet, <i>la stazione</i> : la gare.</p>', 1694131200, 4),
(4109, 'La forme algébrique', '<p>Tout complexe s''écrit $z = a + ib$ avec $i^2 = -1$.</p>', 1694217600, 10),
(4110, 'Parcoursup : le calendrier', '<p>Article : les dates à retenir pour les vœux.</p>', 1694304000, 3),
(4111, 'Gérer son stress', '<p>Dormez bien et faites des pauses.</p>', 1694390400, 3);

INSERT INTO category_lesson (category_id, lesson_id, ordering) VALUES
(4361, 4101, 1), (4362, 4102, 1), (4364, 4103, 1), (4366, 4104, 1), (4367, 4105, 1),
(4369, 4106, 1), (4371, 4107, 1), (4373, 4108, 1), (4375, 4109, 1), (4376, 4110, 1), (4377, 4111, 1);

INSERT INTO quiz (id, name, score, meta_access_type, meta_quiz_latex) VALUES
(4201, 'La conscience', 2, NULL, NULL),
(4202, 'Limites', 1, NULL, 'true'),
(4203, 'Loi binomiale', 1, 'Payant', 'true'),
(4204, 'Génétique', 1, NULL, NULL),
(4205, 'The passive voice', 1, NULL, NULL);

INSERT INTO category_quiz (category_id, quiz_id, ordering) VALUES
(4361, 4201, 1), (4364, 4202, 1), (4367, 4203, 1), (4369, 4204, 1), (4371, 4205, 1);

INSERT INTO lesson_quiz (lesson_id, quiz_id, ordering) VALUES
(4101, 4201, 1), (4105, 4203, 1);

INSERT INTO question (id, text, score) VALUES
(4301, 'Quel philosophe a écrit « Je pense, donc je suis » ?', 1),
(4302, 'Quelles notions relèvent de la conscience ?', 1),
(4303, 'Complétez.', 1),
(4304, 'Complétez avec le bon mot.', 1),
(4305, 'Que vaut $\lim_{x \to +\infty} \frac{1}{x}$ ?', 1),
(4306, 'Une variable $X$ suit $\mathcal{B}(4, 0{,}5)$. Que vaut $P(X = 0)$ ?', 1),
(4307, 'Quels mécanismes assurent le brassage génétique ?', 1),
(4308, 'Complétez.', 1),
(4309, 'Complete the sentence.', 1);

INSERT INTO quiz_question (quiz_id, question_id, ordering) VALUES
(4201, 4301, 1), (4201, 4302, 2), (4201, 4303, 3), (4201, 4304, 4),
(4202, 4305, 1),
(4203, 4306, 1),
(4204, 4307, 1), (4204, 4308, 2),
(4205, 4309, 1);

INSERT INTO subquestion (id, question_id, ordering, text, type, subtype) VALUES
(4401, 4301, 1, '', 'BASIC', 'SINGLE_VALID_ANSWER_TO_SUCCEED'),
(4402, 4302, 1, '', 'BASIC', 'ALL_VALID_ANSWERS_TO_SUCCEED'),
(4403, 4303, 1, 'Pour Freud, une partie du psychisme échappe à la conscience : c''est l'' [index1] .', 'PLACEHOLDER', 'FREE_TEXT'),
(4404, 4304, 1, 'Pour Sartre, l''homme est [index1] et donc [index2] de ses actes.', 'PLACEHOLDER', 'MISSING_WORD'),
(4405, 4305, 1, '', 'BASIC', 'SINGLE_VALID_ANSWER_TO_SUCCEED'),
(4406, 4306, 1, '', 'BASIC', 'SINGLE_VALID_ANSWER_TO_SUCCEED'),
(4407, 4307, 1, '', 'BASIC', 'ALL_VALID_ANSWERS_TO_SUCCEED'),
(4408, 4308, 1, 'La division cellulaire à l''origine des gamètes est la [index1] .', 'PLACEHOLDER', 'FREE_TEXT'),
(4409, 4309, 1, 'The Mona Lisa [index1] painted by Leonardo da Vinci.', 'PLACEHOLDER', 'MISSING_WORD');

INSERT INTO answer (id, subquestion_id, ordering, text, valid, placeholder) VALUES
(4501, 4401, 1, 'Descartes', 1, NULL),
(4502, 4401, 2, 'Kant', 0, NULL),
(4503, 4401, 3, 'Platon', 0, NULL),
(4504, 4402, 1, 'La conscience de soi', 1, NULL),
(4505, 4402, 2, 'L''inconscient', 1, NULL),
(4506, 4402, 3, 'La technique', 0, NULL),
(4507, 4403, 1, 'inconscient', 1, '[index1]'),
(4508, 4404, 1, 'libre', 1, '[index1]'),
(4509, 4404, 2, 'déterminé', 0, '[index1]'),
(4510, 4404, 3, 'responsable', 1, '[index2]'),
(4511, 4404, 4, 'innocent', 0, '[index2]'),
(4512, 4405, 1, '$0$', 1, NULL),
(4513, 4405, 2, '$1$', 0, NULL),
(4514, 4405, 3, '$+\infty$', 0, NULL),
(4515, 4406, 1, '$0{,}0625$', 1, NULL),
(4516, 4406, 2, '$0{,}5$', 0, NULL),
(4517, 4406, 3, '$0$', 0, NULL),
(4518, 4407, 1, 'Le brassage interchromosomique', 1, NULL),
(4519, 4407, 2, 'Le brassage intrachromosomique', 1, NULL),
(4520, 4407, 3, 'La mitose', 0, NULL),
(4521, 4408, 1, 'méiose', 1, '[index1]'),
(4522, 4409, 1, 'was', 1, '[index1]'),
(4523, 4409, 2, 'has', 0, '[index1]');

INSERT INTO explanation (id, subquestion_id, ordering, text) VALUES
(4601, 4401, 1, 'La formule vient du Discours de la méthode (1637).'),
(4602, 4402, 1, 'La technique relève de la notion de travail.'),
(4603, 4403, 1, 'Freud fonde la psychanalyse sur l''hypothèse de l''inconscient.'),
(4604, 4404, 1, 'L''existentialisme : l''homme est condamné à être libre.'),
(4605, 4405, 1, 'Quand $x$ devient grand, $\frac{1}{x}$ tend vers $0$.'),
(4606, 4406, 1, '$P(X = 0) = 0{,}5^4 = 0{,}0625$.'),
(4607, 4407, 1, 'La mitose ne crée pas de diversité génétique.'),
(4608, 4408, 1, 'La méiose produit quatre cellules haploïdes.'),
(4609, 4409, 1, 'Passif au prétérit : was + participe passé.');

INSERT INTO media (id, okulus_id, mime_type) VALUES
(4701, 'img-terminale-philosophie', 'image/png'),
(4702, 'img-terminale-maths', 'image/png'),
(4703, 'img-terminale-meiose', 'image/png'),
(4704, 'audio-terminale-travail', 'audio/mpeg'),
(4705, 'Vb4Tn8Kq1Ye', 'video/youtube');

INSERT INTO category_media (category_id, media_id, ordering) VALUES (4360, 4701, 1), (6484, 4702, 1);
INSERT INTO subquestion_media (subquestion_id, media_id, ordering) VALUES (4407, 4703, 1);
INSERT INTO lesson_media (lesson_id, media_id, ordering) VALUES (4102, 4704, 1), (4105, 4705, 1);

-- Counts of every category: direct children, and lessons and quizzes linked to it or to its
-- descendants (down to three levels below it, as deep as the tree goes).
UPDATE category SET nb_child_direct = (SELECT COUNT(*) FROM category AS child WHERE child.parent_id = category.id);
UPDATE category SET nb_lesson_deep = (SELECT COUNT(DISTINCT category_lesson.lesson_id) FROM category_lesson WHERE category_lesson.category_id IN (SELECT c1.id FROM category AS c1 WHERE c1.id = category.id OR c1.parent_id = category.id OR c1.parent_id IN (SELECT c2.id FROM category AS c2 WHERE c2.parent_id = category.id) OR c1.parent_id IN (SELECT c3.id FROM category AS c3 WHERE c3.parent_id IN (SELECT c4.id FROM category AS c4 WHERE c4.parent_id = category.id))));
UPDATE category SET nb_quiz_deep = (SELECT COUNT(DISTINCT category_quiz.quiz_id) FROM category_quiz WHERE category_quiz.category_id IN (SELECT c1.id FROM category AS c1 WHERE c1.id = category.id OR c1.parent_id = category.id OR c1.parent_id IN (SELECT c2.id FROM category AS c2 WHERE c2.parent_id = category.id) OR c1.parent_id IN (SELECT c3.id FROM category AS c3 WHERE c3.parent_id IN (SELECT c4.id FROM category AS c4 WHERE c4.parent_id = category.id))));
