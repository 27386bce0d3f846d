/*
 * Shows a dialog that lists the links' labels under the tags title. Picking a label closes the
 * dialog and passes the Link at that index to the subclass's loadLink. When Strings.isEmpty
 * reports no links, only the noContent message is sent.
 */
package com.oblevex.android.loaders;

import android.content.Context;
import android.content.DialogInterface;

import com.oblevex.android.AbstractApplication;
import com.oblevex.android.KvMessageHandler;
import com.oblevex.android.R;
import com.oblevex.android.components.KvDialog;
import com.oblevex.presenter.domain.Link;
import com.oblevex.presenter.domain.Links;
import com.oblevex.ui.components.CustomDialog;
import com.oblevex.ui.utils.Strings;

import java.util.ArrayList;

public abstract class LinksLoader {
    private Context context;
    private AbstractApplication application;
    private KvMessageHandler messageHandler;

    public LinksLoader(Context context, KvMessageHandler messageHandler) {
        this.context = context;
        // The application context must be an AbstractApplication for the font and text direction
        // used by the dialog.
        application = (AbstractApplication) context.getApplicationContext();
        this.messageHandler = messageHandler;
    }

    public void loadLinks(final Links links) {
        if(!Strings.isEmpty(links)) {
            ArrayList<CustomDialog.Item> listLinks = new ArrayList<CustomDialog.Item>();
            for(Link link : links) {
                // The labels are added in the order of links, so a dialog index maps straight back
                // to links.get(i).
                listLinks.add(new CustomDialog.Item(link.getLabel()));
            }

            KvDialog linksDialog = new KvDialog(context);
            linksDialog.setCustomTitle(context.getString(R.string.tags));
            linksDialog.setItems(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, final int i) {
                    dialogInterface.cancel();
                    loadLink(links.get(i));
                }
            }, listLinks, application.getFont(), application.isRTL());
            linksDialog.showDialog();
        }else {
            messageHandler.sendMessage(R.string.noContent);
        }
    }


    protected abstract void loadLink(Link link);
}
