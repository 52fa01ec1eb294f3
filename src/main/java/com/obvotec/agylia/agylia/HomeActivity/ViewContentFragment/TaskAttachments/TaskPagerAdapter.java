/*
 * Supplies the three pages of a task's tab pager: instructions with attachments, a submission page
 * and comments. The constructor stores the catalogue item, task item and landing fragment, and
 * getItem passes them into each new page fragment. getPageTitle and getItem map positions 0 to 2
 * in the same order, so each title matches its page.
 */
package com.obvotec.agylia.agylia.HomeActivity.ViewContentFragment.TaskAttachments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem;
import com.obvotec.agylia.agylia.Data.Catalogue.TaskItem;
import com.obvotec.agylia.agylia.HomeActivity.ViewContentFragment.TaskLandingFragment;

public final class TaskPagerAdapter extends FragmentStatePagerAdapter {

    private CatalogueItem catalogueItem;
    private TaskItem taskItem;
    private TaskLandingFragment taskFragment;
    final private String objectKey = "object";

    public TaskPagerAdapter(FragmentManager fm, CatalogueItem item, TaskItem taskItem, TaskLandingFragment taskFragment) {
        super(fm);
        this.catalogueItem = item;
        this.taskItem = taskItem;
        this.taskFragment = taskFragment;
    }

    @Override
    public int getCount() {
        // The pager asks only for positions below this count, so the title and page switches must
        // stay in step with it.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Instructions";
            case 1:
                return "Submission";
            case 2:
                return "Comments";
        }
        // The fallback title counts from one, so position 3 would read "OBJECT 4".
        return "OBJECT " + (position + 1);

    }


    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new TaskAttachmentsFragment(catalogueItem, taskItem, taskFragment);
            case 1:
                return new SubmitFragment(catalogueItem, taskItem, taskFragment);
            case 2:
                // The comments page takes only the task, not the catalogue item or the landing
                // fragment.
                return new CommentsFragment(taskItem);
        }

        // Any other position falls back to a comments page.
        return new CommentsFragment(taskItem);

    }
}
