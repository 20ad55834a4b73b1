/*
 * Builds domain Category objects from stored categories. The single-argument transform copies
 * static data (name, description, counts, first image, partner flag); the userId overloads call it
 * and then add how many lessons and quizzes that user has finished, dropping null results in the
 * collection form.
 */
package com.garrino.examen.data.entity.mapper;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.utils.StringUtils;
import com.garrino.learning.core.data.CategoryDataBase;
import com.garrino.learning.core.data.MediaDataBase;
import com.garrino.learning.core.data.common.Status;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CategoryMapper extends EntityMapper<CategoryDataBase, Category> {

    private static final String META_ACCESS_TYPE = "meta_access_type";
    private static final String PREMIUM = "Payant";
    private static final String META_PARTNER_BRIEF_ME = "meta_partner_brief_me";
    private static final String TRUE = "true";

    /**
     * The completed count is the sum of ended lessons and ended quizzes for the user, e.g. 3
     * finished lessons plus 2 finished quizzes give 5. Null input returns null.
     */
    public Category transform(int userId, CategoryDataBase categoryDataBase) {
        Category category = null;
        if (categoryDataBase != null) {
            category = transform(categoryDataBase);
            category.setTotalContentsDone(categoryDataBase.getNbLessonsStatus(userId, Status.END)
                    + categoryDataBase.getNbQuizzesStatus(userId, Status.END));
        }
        return category;
    }

    /**
     * Null entries, and any category for which transform returns null, are dropped, so the list
     * can be shorter than the input.
     */
    public List<Category> transform(int userId, Collection<CategoryDataBase> categoryDataBaseCollection) {
        List<Category> categories = new ArrayList<>(categoryDataBaseCollection.size());
        for (CategoryDataBase categoryDataBase : categoryDataBaseCollection) {
            Category category = transform(userId, categoryDataBase);
            if (category != null) {
                categories.add(category);
            }
        }
        return categories;
    }

    @Override
    public Category transform(CategoryDataBase categoryDataBase) {
        Category category = null;
        if (categoryDataBase != null) {
            category = new Category(categoryDataBase.getId());
            category.setName(categoryDataBase.getName());
            category.setDescription(categoryDataBase.getDescription());
            category.setNbQuizzes(categoryDataBase.getNbQuizDeep());
            category.setNbLessons(categoryDataBase.getNbLessonDeep());
            category.setNbSubcategories(categoryDataBase.getNbChildDirect());
            category.setPremiumAccess(isPremiumAccess(categoryDataBase));
            category.setPartnerBriefMe(isPartnerBriefMe(categoryDataBase));
            List<MediaDataBase> mediaDataBaseList = categoryDataBase.getImages();
            // Only the first image supplies the image id; an empty image list leaves it unset.
            if (!mediaDataBaseList.isEmpty()) {
                category.setImageId(mediaDataBaseList.get(0).getOkulusId());
            }
        }
        return category;
    }

    /**
     * Reads the meta_partner_brief_me column and compares it with "true" through
     * StringUtils.equalsIgnoreCase; if getColumn throws IllegalStateException the flag becomes
     * false instead of failing the whole mapping.
     */
    private boolean isPartnerBriefMe(CategoryDataBase categoryDataBase) {
        boolean premium;
        try {
            String value = (String) categoryDataBase.getColumn(META_PARTNER_BRIEF_ME);
            premium = StringUtils.equalsIgnoreCase(TRUE, value);
        } catch (IllegalStateException e) {
            premium = false;
        }
        return premium;
    }

    private boolean isPremiumAccess(CategoryDataBase categoryDataBase) {
        return false;
    }
}
