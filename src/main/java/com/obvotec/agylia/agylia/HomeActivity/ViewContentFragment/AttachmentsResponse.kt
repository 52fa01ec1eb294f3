package com.obvotec.agylia.agylia.HomeActivity.ViewContentFragment

import com.obvotec.agylia.agylia.Data.Catalogue.Attachment

/** An item's attachment as the attachments reply lists it: the one attachment type. */
typealias AttachmentsResponse = Attachment
