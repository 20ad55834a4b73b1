/*
 * Supplies ViewPager pages from an in-memory list of Teacher entries, with one page per entry in
 * insertion order. addSlider appends an entry and notifies the pager. instantiateItem inflates a
 * page, fills its three text views and its image from the entry at that position, and attaches the
 * page to the container. The inflated view is also returned as the page's key, and
 * isViewFromObject and destroyItem depend on that.
 */
package com.garrino.examen.presentation.ui.view.slider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.garrino.examen.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SliderTeacherViewAdapter extends PagerAdapter{

    /**
     * List order is page order, and this class only ever appends to it.
     */
    private final ArrayList<Teacher> teacherList = new ArrayList<>();

    SliderTeacherViewAdapter(){
    }

    /**
     * notifyDataSetChanged makes the pager call getCount again. Because getItemPosition returns
     * POSITION_NONE, pages that already exist are rebuilt as well.
     */
    void addSlider(Teacher teacher) {
        teacherList.add(teacher);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return teacherList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // This identity test works because instantiateItem returns the page view itself as the
        // key.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, so the cast holds.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false here because addView below attaches the page, and that must happen
        // only once.
        ViewGroup sliderTeacherView = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.slider_text_header_retention, container, false);

        TextView textPunchline = sliderTeacherView.findViewById(R.id.punchline_teacher);
        // The Teacher getters return resource ids, so setText(int) looks up a string resource.
        textPunchline.setText(teacherList.get(position).getResourcePunchline());

        TextView teacherTitle = sliderTeacherView.findViewById(R.id.title_teacher);
        teacherTitle.setText(teacherList.get(position).getResourceTitle());

        TextView teacherDesc = sliderTeacherView.findViewById(R.id.desc_teacher);
        teacherDesc.setText(teacherList.get(position).getResourceDescription());

        ImageView teacherView = sliderTeacherView.findViewById(R.id.image_teacher);
        // Picasso loads the image asynchronously, and fit() scales it to the ImageView's measured
        // size.
        Picasso.get().load(teacherList.get(position).getResourceImage()).fit().into(teacherView);

        // The pager expects instantiateItem itself to add the page to the container.
        container.addView(sliderTeacherView);

        return  sliderTeacherView;
    }

    // Always rebuild pages when the data set changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
