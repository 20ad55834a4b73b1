/*
 * Implements the category repository by reading categories, lessons and quizzes from the local
 * DatabaseCategoryDataStore. For likely subjects and past papers it joins those rows with
 * responses from remote kit services. Every public method returns an RxJava Single that maps raw
 * records to domain objects through the mappers held as fields, passing the profile id where
 * per-profile status is wanted. Lesson and quiz listings first ask for the category's children,
 * then either list the category's own content or group content by child. Past paper PDFs come
 * straight from the download service.
 */
package com.garrino.examen.data.entity.repository;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrino.examen.data.entity.kit.CategoryLikelySubjectEntity;
import com.garrino.examen.data.entity.kit.DocumentEntity;
import com.garrino.examen.data.entity.kit.ResponsePastPaperEntity;
import com.garrino.examen.data.entity.mapper.CategoryMapper;
import com.garrino.examen.data.entity.mapper.LessonMapper;
import com.garrino.examen.data.entity.mapper.LikelySubjectMapper;
import com.garrino.examen.data.entity.mapper.QuizMapper;
import com.garrino.examen.data.entity.repository.datasource.database.DatabaseCategoryDataStore;
import com.garrino.examen.data.entity.repository.datasource.kit.ServiceLikelySubject;
import com.garrino.examen.data.entity.repository.datasource.kit.ServicePastPaper;
import com.garrino.examen.data.entity.repository.datasource.kit.ServicePastPaperDownload;
import com.garrino.examen.domain.category.Category;
import com.garrino.examen.domain.category.PastPaper;
import com.garrino.examen.domain.category.repository.CategoryRepository;
import com.garrino.examen.domain.lesson.Lesson;
import com.garrino.examen.domain.lesson.LessonWithSubChapter;
import com.garrino.examen.domain.quiz.Quiz;
import com.garrino.examen.domain.quiz.QuizWithSubChapter;
import com.garrino.learning.core.data.CategoryDataBase;
import com.garrino.learning.core.data.LessonDataBase;
import com.garrino.learning.core.data.QuizDataBase;
import com.garrino.learning.core.data.common.Filter;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class CategoryDataRepository implements CategoryRepository
{
    /**
     * Local store used by every method except the PDF download; the three services below are
     * remote. All collaborators are created in the constructor and never replaced.
     */
    private final DatabaseCategoryDataStore   categoryDataStore;
    private final ServiceLikelySubject        likelySubjectService;
    private final ServicePastPaper            pastPaperService;
    private final ServicePastPaperDownload    pastPaperDownloadService;
    private final CategoryMapper              categoryMapper;
    private final LikelySubjectMapper         likelySubjectMapper;
    private final LessonMapper                lessonMapper;
    private final QuizMapper                  quizMapper;
    /**
     * The context goes only to the three remote services; the mappers and database store are built
     * without it, and each repository instance owns its own copies.
     */
    public CategoryDataRepository(@NonNull final Context context)
    {
        this.categoryMapper = new CategoryMapper();
        this.likelySubjectMapper = new LikelySubjectMapper();
        this.lessonMapper = new LessonMapper();
        this.quizMapper = new QuizMapper();
        this.categoryDataStore = new DatabaseCategoryDataStore();
        this.likelySubjectService = new ServiceLikelySubject(context);
        this.pastPaperService = new ServicePastPaper(context);
        this.pastPaperDownloadService = new ServicePastPaperDownload(context);
    }
    @Override
    @NonNull
    public Single<List<Category>> getSubCategoryList(final int profileId, final int parentId)
    {
        // Defaults to no id filter, no exclusions, no tag, a recursive search and no quiz status.
        return this.getSubCategoryList(profileId, parentId, null, null, null, true, false);
    }
    @Override
    @NonNull
    public Single<List<Category>> getSubCategoryList(final int profileId, final int parentId, @Nullable final List<Integer> categoryIdList, final List<Integer> excludedCategoryIdList, final Integer categoryTagId, final boolean recursive, final boolean withQuizStatus)
    {
        // All filters go straight to the store; the profile id is used only when mapping, through
        // the mapper's profile overload.
        return this.categoryDataStore.getSubCategories(parentId, categoryIdList, excludedCategoryIdList, categoryTagId, recursive, withQuizStatus).map(new Function<List<CategoryDataBase>, List<Category>>()
        {
            @Override
            public List<Category> apply(@NonNull final List<CategoryDataBase> categoryDataList)
            {
                return CategoryDataRepository.this.categoryMapper.transform(profileId, categoryDataList);
            }
        });
    }
    @Override
    @NonNull
    public Single<List<Category>> getCategoryLikelySubjectList(final int profileId, final int parentId, @Nullable final List<Integer> categoryIdList, final List<Integer> excludedCategoryIdList, final Integer categoryTagId)
    {
        // Zip waits for both the non-recursive database query and the remote likely-subject call,
        // and fails if either fails. The result follows the order of the remote entities and
        // includes only categories present in both sources. A category appears again if several
        // remote entities share its id, each copy with its own comment and subjects.
        return Single.zip(this.categoryDataStore.getSubCategories(parentId, categoryIdList, excludedCategoryIdList, categoryTagId, false, false), this.likelySubjectService.getCategoryLikelySubject(parentId), new BiFunction<List<CategoryDataBase>, List<CategoryLikelySubjectEntity>, List<Category>>()
        {
            @Override
            public List<Category> apply(@NonNull final List<CategoryDataBase> categoryDataList, @NonNull final List<CategoryLikelySubjectEntity> likelySubjectEntities)
            {
                final List<Category> categoryList = new ArrayList<>();
                Category category;
                for (final CategoryLikelySubjectEntity likelySubjectEntity: likelySubjectEntities)
                {
                    for (final CategoryDataBase categoryData: categoryDataList)
                    {
                        // A plain int comparison pairs a remote entry with a database row by
                        // category id; the inner loop scans every row, so each remote entity costs
                        // one full pass over the database list.
                        if (likelySubjectEntity.getCategoryId() == categoryData.getId())
                        {
                            category = CategoryDataRepository.this.categoryMapper.transform(profileId, categoryData);
                            category.setComment(likelySubjectEntity.getComment());
                            category.setLikelySubjectList(CategoryDataRepository.this.likelySubjectMapper.transform(likelySubjectEntity.getLikelySubjectEntityList()));
                            categoryList.add(category);
                        }
                    }
                }
                return categoryList;
            }
        });
    }
    @Override
    @NonNull
    public Single<List<Category>> getCategoryPastPaperList(final int profileId, final int parentId, @Nullable final List<Integer> categoryIdList, final List<Integer> excludedCategoryIdList, final Integer categoryTagId)
    {
        // Zips the same non-recursive database query with the remote past-paper response, then
        // attaches to each category every paper that lists it, except those of type Live.
        // Categories with no matching paper are left out of the result.
        return Single.zip(this.categoryDataStore.getSubCategories(parentId, categoryIdList, excludedCategoryIdList, categoryTagId, false, false), this.pastPaperService.getResponsePastPaper(parentId), new BiFunction<List<CategoryDataBase>, ResponsePastPaperEntity, List<Category>>()
        {
            @Override
            public List<Category> apply(@NonNull final List<CategoryDataBase> categoryDataList, @NonNull final ResponsePastPaperEntity responsePastPaperEntity)
            {
                // Keyed by category id so a category referenced by several papers is built once
                // and collects all of them; for example, paper A linked to categories 5 and 7 and
                // paper B linked to 5 give category 5 with A and B, and category 7 with A.
                final SparseArray<Category> categoryMap = new SparseArray<>();
                Category category;
                PastPaper pastPaper;
                for (final CategoryDataBase categoryData: categoryDataList)
                {
                    for (final DocumentEntity pastPaperEntity: responsePastPaperEntity.getData())
                    {
                        // Past papers of type "Live" are left out of this list
                        if (!TextUtils.equals(pastPaperEntity.getMetadata().getType(), "Live"))
                        {
                            for (final DocumentEntity.Category tempCategory: pastPaperEntity.getCategoryList())
                            {
                                if (tempCategory.getId() == categoryData.getId())
                                {
                                    // Reuses the Category built for an earlier paper; only the
                                    // first match creates one through the mapper, so papers
                                    // accumulate instead of replacing each other.
                                    category = categoryMap.get(tempCategory.getId());
                                    if (category == null)
                                    {
                                        category = CategoryDataRepository.this.categoryMapper.transform(profileId, categoryData);
                                    }
                                    pastPaper = new PastPaper();
                                    pastPaper.setName(pastPaperEntity.getName());
                                    pastPaper.setOkulusId(pastPaperEntity.getMedia().getOkulusId());
                                    pastPaper.setType(pastPaperEntity.getMetadata().getType());
                                    pastPaper.setYear(pastPaperEntity.getMetadata().getYear());
                                    pastPaper.setCenter(pastPaperEntity.getMetadata().getCenter());
                                    category.addPastPaperList(pastPaper);
                                    // On later matches this puts the same object back under its
                                    // id, which changes nothing.
                                    categoryMap.put(category.getId(), category);
                                }
                            }
                        }
                    }
                }
                // SparseArray keeps its keys in ascending order, so the returned list is sorted by
                // category id rather than by database or remote order.
                final List<Category> categoryList = new ArrayList<>(categoryMap.size());
                for (int i = 0; i < categoryMap.size(); i++)
                {
                    categoryList.add(categoryMap.valueAt(i));
                }
                return categoryList;
            }
        });
    }
    @Override
    @NonNull
    public Single<List<LessonWithSubChapter>> getLessonWithSubChapterList(final int profileId, final int categoryId)
    {
        // The child categories filtered to lessons decide the shape. With none, the category's own
        // lessons come back with sub-chapter id -1 and a null name; otherwise each child
        // contributes its lessons, tagged with that child's id and name.
        return this.categoryDataStore.getSubCategoryList(categoryId, Filter.LESSON).flatMap(new Function<List<CategoryDataBase>, Single<List<LessonWithSubChapter>>>()
        {
            @Override
            public Single<List<LessonWithSubChapter>> apply(@NonNull final List<CategoryDataBase> subCategoryList)
            {
                if (subCategoryList.isEmpty())
                {
                    // if this category haven't any children category, lessons can only be in parent category
                    return CategoryDataRepository.this.categoryDataStore.getCategory(categoryId).flatMapObservable(new Function<CategoryDataBase, Observable<LessonWithSubChapter>>()
                    {
                        @Override
                        public Observable<LessonWithSubChapter> apply(@NonNull final CategoryDataBase categoryData)
                        {
                            return CategoryDataRepository.this.getLessonInCategory(profileId, categoryData.getId(), -1, null);
                        }
                    }).toList();
                }
                else
                {
                    // otherwise lessons are grouped by child category
                    return Observable.fromIterable(subCategoryList).flatMap(new Function<CategoryDataBase, Observable<LessonWithSubChapter>>()
                    {
                        @Override
                        public Observable<LessonWithSubChapter> apply(@NonNull final CategoryDataBase categoryData)
                        {
                            // flatMap merges the children's streams as they emit, so lessons of
                            // different children may be interleaved in the final list.
                            return CategoryDataRepository.this.getLessonInCategory(profileId, categoryData.getId(), categoryData.getId(), categoryData.getName());
                        }
                    }).toList();
                }
            }
        });
    }
    @Override
    @NonNull
    public Single<List<Lesson>> getLessonList(final int profileId, final int categoryId)
    {
        // Uses the mapper's list overload, which takes no profile id.
        return this.categoryDataStore.getLessonList(categoryId).map(new Function<List<LessonDataBase>, List<Lesson>>()
        {
            @Override
            public List<Lesson> apply(@NonNull final List<LessonDataBase> lessonDataList)
            {
                return CategoryDataRepository.this.lessonMapper.transform(lessonDataList);
            }
        });
    }
    /**
     * Loads the lessons of the category and of its direct children as one Single and flattens that
     * list into an Observable. Each mapped lesson is then wrapped with the given sub-chapter id
     * and name; an empty list gives an empty stream.
     */
    private Observable<LessonWithSubChapter> getLessonInCategory(final int profileId, final int categoryId, final int subChapterId, final String subChapterName)
    {
        return this.categoryDataStore.getLessonsInCategoryAndDirectChildren(categoryId).flatMapObservable(new Function<List<LessonDataBase>, Observable<LessonDataBase>>()
        {
            @Override
            public Observable<LessonDataBase> apply(@NonNull final List<LessonDataBase> lessonDataList)
            {
                return Observable.fromIterable(lessonDataList);
            }
        }).map(new Function<LessonDataBase, LessonWithSubChapter>()
        {
            @Override
            public LessonWithSubChapter apply(@NonNull final LessonDataBase lessonData)
            {
                return new LessonWithSubChapter(CategoryDataRepository.this.lessonMapper.transform(profileId, lessonData), subChapterId, subChapterName);
            }
        });
    }
    @Override
    @NonNull
    public Single<List<QuizWithSubChapter>> getQuizWithSubChapterList(final int userId, final int categoryId)
    {
        // Same structure as the lesson listing but filtered to quizzes; the userId argument is
        // passed on as the profile id used to map each quiz.
        return this.categoryDataStore.getSubCategoryList(categoryId, Filter.QUIZ).flatMap(new Function<List<CategoryDataBase>, Single<List<QuizWithSubChapter>>>()
        {
            @Override
            public Single<List<QuizWithSubChapter>> apply(@NonNull final List<CategoryDataBase> subCategoryList)
            {
                if (subCategoryList.isEmpty())
                {
                    // if this category haven't any children category, quizzes can only be in parent category
                    return CategoryDataRepository.this.categoryDataStore.getCategory(categoryId).flatMapObservable(new Function<CategoryDataBase, Observable<QuizWithSubChapter>>()
                    {
                        @Override
                        public Observable<QuizWithSubChapter> apply(@NonNull final CategoryDataBase categoryData)
                        {
                            return CategoryDataRepository.this.getQuizInCategory(userId, categoryData.getId(), -1, null);
                        }
                    }).toList();
                }
                else
                {
                    // otherwise quizzes are grouped by child category
                    return Observable.fromIterable(subCategoryList).flatMap(new Function<CategoryDataBase, Observable<QuizWithSubChapter>>()
                    {
                        @Override
                        public Observable<QuizWithSubChapter> apply(@NonNull final CategoryDataBase categoryData)
                        {
                            // As with lessons, flatMap may interleave the quizzes of different
                            // children.
                            return CategoryDataRepository.this.getQuizInCategory(userId, categoryData.getId(), categoryData.getId(), categoryData.getName());
                        }
                    }).toList();
                }
            }
        });
    }
    @Override
    @NonNull
    public Single<Quiz> getQuizNext(final int profileId, final int categoryId, final int previousQuizId)
    {
        // Finds the quiz that follows previousQuizId in the store's order by linear search. With
        // ids [4, 9, 12] and previousQuizId 9, the index stops at 1 and the quiz with id 12 is
        // mapped for this profile. If the id is absent, the search stops at the list size, so the
        // next index falls past the end.
        return this.categoryDataStore.getQuizzes(categoryId).map(new Function<List<QuizDataBase>, Quiz>()
        {
            @Override
            public Quiz apply(@NonNull final List<QuizDataBase> quizDataList)
            {
                int previousQuizIndex = 0;
                while ((previousQuizIndex < quizDataList.size()) && (previousQuizId != quizDataList.get(previousQuizIndex).getId()))
                {
                    previousQuizIndex++;
                }
                final int nextQuizIndex = previousQuizIndex + 1;
                if (nextQuizIndex < quizDataList.size())
                {
                    return CategoryDataRepository.this.quizMapper.transform(profileId, quizDataList.get(nextQuizIndex));
                }
                return null;
            }
        });
    }
    /**
     * Queries only the given category's quizzes and maps each through QuizMapper's profile
     * overload, so every item carries that profile's status along with its progress or score.
     */
    private Observable<QuizWithSubChapter> getQuizInCategory(final int profileId, final int categoryId, final int subChapterId, final String subChapterName)
    {
        return this.categoryDataStore.getQuizzes(categoryId).flatMapObservable(new Function<List<QuizDataBase>, Observable<QuizDataBase>>()
        {
            @Override
            public Observable<QuizDataBase> apply(@NonNull final List<QuizDataBase> quizDataList)
            {
                return Observable.fromIterable(quizDataList);
            }
        }).map(new Function<QuizDataBase, QuizWithSubChapter>()
        {
            @Override
            public QuizWithSubChapter apply(@NonNull final QuizDataBase quizData)
            {
                return new QuizWithSubChapter(CategoryDataRepository.this.quizMapper.transform(profileId, quizData), subChapterId, subChapterName);
            }
        });
    }
    @Override
    public Single<List<Category>> getLanguageList(final int authorizedCategoryCount)
    {
        // Passes authorizedCategoryCount straight to the store and maps with the mapper's overload
        // that takes no profile id.
        return this.categoryDataStore.getLanguages(authorizedCategoryCount).map(new Function<List<CategoryDataBase>, List<Category>>()
        {
            @Override
            public List<Category> apply(@NonNull final List<CategoryDataBase> categoryDataList)
            {
                return CategoryDataRepository.this.categoryMapper.transform(categoryDataList);
            }
        });
    }
    @Override
    public Single<List<Category>> getSpecialityList(final int authorizedCategoryCount)
    {
        // Same pattern as getLanguageList, for specialities.
        return this.categoryDataStore.getSpecialities(authorizedCategoryCount).map(new Function<List<CategoryDataBase>, List<Category>>()
        {
            @Override
            public List<Category> apply(@NonNull final List<CategoryDataBase> categoryDataList)
            {
                return CategoryDataRepository.this.categoryMapper.transform(categoryDataList);
            }
        });
    }
    @Override
    public Single<List<Category>> getOptionList(final int authorizedCategoryCount)
    {
        // Same pattern as getLanguageList, for options.
        return this.categoryDataStore.getOptions(authorizedCategoryCount).map(new Function<List<CategoryDataBase>, List<Category>>()
        {
            @Override
            public List<Category> apply(@NonNull final List<CategoryDataBase> categoryDataList)
            {
                return CategoryDataRepository.this.categoryMapper.transform(categoryDataList);
            }
        });
    }
    @Override
    public Single<Category> getFirstSubjectForQuiz(final int profileId, final int parentId)
    {
        // The profile id is used only by the store's query; the chosen record is mapped with the
        // overload that takes no profile id.
        return this.categoryDataStore.getFirstSubjectForQuiz(profileId, parentId).map(new Function<CategoryDataBase, Category>()
        {
            @Override
            public Category apply(@NonNull final CategoryDataBase categoryData)
            {
                return CategoryDataRepository.this.categoryMapper.transform(categoryData);
            }
        });
    }
    @Override
    public Single<ResponseBody> getPastPaperPDF(@NonNull final String okulusPdfCode)
    {
        // Returns the raw OkHttp body unchanged; the subscriber owns it and must read or close it
        // to release the connection.
        return this.pastPaperDownloadService.getPastPaperPDF(okulusPdfCode);
    }
}
