/*
 * Turns pairs of a category database record and a Float score into pairs of a domain Category and
 * the same score, dropping categories flagged as excluded. The single-argument transform builds
 * the Category with its name, deep quiz and lesson counts and first image id. The profile overload
 * adds how many lessons and quizzes that profile has finished. The collection overload applies the
 * profile overload to each pair and skips nulls, so the score itself is never altered.
 */
package com.garrino.examen.data.entity.mapper;

import androidx.core.util.Pair;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.utils.StringUtils;
import com.garrino.learning.core.data.CategoryDataBase;
import com.garrino.learning.core.data.MediaDataBase;
import com.garrino.learning.core.data.common.Status;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SubjectWithScoreMapper extends EntityMapper<Pair<CategoryDataBase, Float>, Pair<Category, Float>>
{
    /**
     * Metadata column whose value, compared with YES ignoring case, marks a category to leave out
     * of the results.
     */
    private static final String META_IS_EXCLUDED = "meta_is_excluded";
    private static final String YES              = "Oui";
    public SubjectWithScoreMapper()
    {
        super();
    }
    /**
     * Returns null when the record is missing or excluded; otherwise the done count sums lessons
     * and quizzes in END status for this profile, so 3 finished lessons and 2 finished quizzes
     * give 5.
     */
    public Pair<Category, Float> transform(final int profileId, final Pair<CategoryDataBase, Float> categoryWithScoreData)
    {
        final CategoryDataBase categoryData = categoryWithScoreData.first;
        final Pair<Category, Float> categoryWithScore = this.transform(categoryWithScoreData);
        if ((categoryData != null) && (categoryWithScore != null))
        {
            categoryWithScore.first.setTotalContentsDone(categoryData.getNbLessonsStatus(profileId, Status.END) + categoryData.getNbQuizzesStatus(profileId, Status.END));
        } else
        {
            return null;
        }
        return categoryWithScore;
    }
    public List<Pair<Category, Float>> transform(final int profileId, final Collection<Pair<CategoryDataBase, Float>> categoryWithScoreCollection)
    {
        // Sized to the input, but the result can be shorter because missing or excluded categories
        // are skipped.
        final List<Pair<Category, Float>> categoriesWithScoreList = new ArrayList<>(categoryWithScoreCollection.size());
        Pair<Category, Float> categoryWithScore;
        for (final Pair<CategoryDataBase, Float> categoryWithScoreData: categoryWithScoreCollection)
        {
            categoryWithScore = this.transform(profileId, categoryWithScoreData);
            if (categoryWithScore != null)
            {
                categoriesWithScoreList.add(categoryWithScore);
            }
        }
        return categoriesWithScoreList;
    }
    @Override
    protected Pair<Category, Float> transform(final Pair<CategoryDataBase, Float> categoryWithScoreData)
    {
        final CategoryDataBase categoryData = categoryWithScoreData.first;
        Pair<Category, Float> categoryWithScore = null;
        if ((categoryData != null) && !this.isCategoryExcluded(categoryData))
        {
            final Category category = new Category(categoryData.getId());
            category.setName(categoryData.getName());
            category.setNbQuizzes(categoryData.getNbQuizDeep());
            category.setNbLessons(categoryData.getNbLessonDeep());
            final List<MediaDataBase> images = categoryData.getImages();
            // Only the first image is used; a category with no images never has its image id set
            // here.
            if (!images.isEmpty())
            {
                category.setImageId(images.get(0).getOkulusId());
            }
            categoryWithScore = new Pair<>(category, categoryWithScoreData.second);
        }
        return categoryWithScore;
    }
    private boolean isCategoryExcluded(final CategoryDataBase categoryData)
    {
        return StringUtils.equalsIgnoreCase(SubjectWithScoreMapper.YES, (String) categoryData.getColumn(SubjectWithScoreMapper.META_IS_EXCLUDED));
    }
}
