package com.jalvizo.fuwumofang.View.fragment.manage.project.SectionedExpandableGridRecyclerView.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jalvizo.fuwumofang.View.fragment.manage.project.Taskbean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the board's sections and their tasks, and lays them out in the RecyclerView as a grid
 * of gridSpanCount columns: each section header spans the row, followed by its tasks while the
 * section is expanded. Tapping a header opens or closes the section.
 */
public class SectionedExpandableLayoutHelper implements SectionStateChangeListener {

    private final LinkedHashMap<Section, List<Taskbean>> mSectionDataMap = new LinkedHashMap<>();
    private final ArrayList<Object> mDataArrayList = new ArrayList<>();
    private final SectionedExpandableGridAdapter mSectionedExpandableGridAdapter;

    public SectionedExpandableLayoutHelper(Context context, RecyclerView recyclerView, ItemClickListener itemClickListener,
                                           ItemLongClickListener itemLongClickListener, int gridSpanCount) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, gridSpanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        mSectionedExpandableGridAdapter = new SectionedExpandableGridAdapter(context, mDataArrayList,
                gridLayoutManager, itemClickListener, itemLongClickListener, this);
        recyclerView.setAdapter(mSectionedExpandableGridAdapter);
    }

    /**
     * New sections start expanded, so the tasks show as soon as the board loads.
     */
    public void addSection(String section, String icon, List<Taskbean> items) {
        Section newSection = new Section(section, icon);
        newSection.isExpanded = true;
        mSectionDataMap.put(newSection, items);
    }

    public void clearData() {
        mSectionDataMap.clear();
    }

    public void notifyDataSetChanged() {
        generateDataList();
        mSectionedExpandableGridAdapter.notifyDataSetChanged();
    }

    private void generateDataList() {
        mDataArrayList.clear();
        for (Map.Entry<Section, List<Taskbean>> entry : mSectionDataMap.entrySet()) {
            Section section = entry.getKey();
            mDataArrayList.add(section);
            if (section.isExpanded) {
                mDataArrayList.addAll(entry.getValue());
            }
        }
    }

    @Override
    public void onSectionStateChanged(Section section, boolean isOpen) {
        section.isExpanded = !section.isExpanded;
        notifyDataSetChanged();
    }
}
