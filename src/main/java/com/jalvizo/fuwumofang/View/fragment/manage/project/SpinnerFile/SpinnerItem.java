/*
 * Holds one spinner entry: its display text, whether its drop-down row shows a check, and a free
 * string tag that SpinnerAdapter never reads.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project.SpinnerFile;

public class SpinnerItem
{
    private String  mszItemText = "";
    /**
     * Read each time SpinnerAdapter binds a drop-down row, so a change shows when the list next
     * redraws.
     */
    private boolean mbSelected  = false;
    private String  mszTag      = "";

    public SpinnerItem(String szText, boolean bSelected, String szTag)
    {
        mszItemText = szText;
        mbSelected  = bSelected;
        mszTag      = szTag;
    }

    public String getTag()
    {
        return mszTag;
    }

    public void setTag(String mszTag)
    {
        this.mszTag = mszTag;
    }

    public boolean isSelected()
    {
        return mbSelected;
    }

    public void setSelected(boolean mbSelected)
    {
        this.mbSelected = mbSelected;
    }

    public String getItemText()
    {
        return mszItemText;
    }

    public void setItemText(String mszItemText)
    {
        this.mszItemText = mszItemText;
    }
}
