/*
 * Builds the navigation drawer: a header with the app icon, name and version, above a list of six
 * sections built from string resources. Each section header either opens and closes its own rows
 * or, for the last three, calls the caller's callback and then leaves the app. Which action a
 * header takes depends only on its position in the list. The order returned by
 * getDataForExpandableList and the index cases in CollapsableLazyColumn must change together. Open
 * or closed state lives in a remembered list holding one Boolean per section.
 */
package app.ui.composables

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.meltalio.coolclockwidget.R

import theme.AppTheme
import theme.DrawerHeaderBackground

/**
 * Entry point for the drawer; onLinkClick is passed down unchanged and is called only by the three
 * link-style sections, never by the sections that expand.
 */
@Composable
 fun NavigationDrawerContent(
    onLinkClick: () -> Unit
) {
    AppTheme {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment =  Alignment.Start
        ) {
            DrawerHeader()
            DrawerBody(onLinkClick = onLinkClick)
        }
    }
}

/**
 * Full-width band on DrawerHeaderBackground with the icon, app name and version stacked and
 * centred horizontally.
 */
@Composable
fun DrawerHeader() {
    Column(
        modifier = Modifier
            .background(DrawerHeaderBackground)
            .padding(16.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.app_icon),
            contentDescription = "",
            modifier = Modifier.size(70.dp)
        )
        Text(
            text = stringResource(id = R.string.app_name),
            color = MaterialTheme.colors.primary,
            fontSize = 20.sp
        )
        // The version label is a literal in the code, so it must be edited here to match a new
        // release.
        Text(
            text = "v2.14",
            color = MaterialTheme.colors.primary,
            fontSize = 14.sp
        )
    }
}


/**
 * Builds the section list from resources on each composition, so titles and bodies follow the
 * current locale.
 */
@Composable
fun DrawerBody(onLinkClick: () -> Unit) {
        CollapsableLazyColumn(sections = getDataForExpandableList(),onLinkClick = onLinkClick)


}



/**
 * collapsedStates is indexed by section position, so its size must match sections. It is created
 * again, with every section collapsed, whenever remember sees a different sections key.
 */
@Composable
fun  CollapsableLazyColumn(sections: List<CollapsableSection>, modifier: Modifier = Modifier,onLinkClick: () -> Unit){

    // true while a section is collapsed; every section starts collapsed
    val collapsedStates = remember(sections) { mutableStateListOf<Boolean>().apply { repeat(sections.size) { add(true) } } }
    // The context is captured during composition because the click lambdas below run later,
    // outside composable scope, where LocalContext cannot be read.
    val context = LocalContext.current
    LazyColumn(modifier) {
        // One header item per section, followed by its rows when the section is open
         sections.forEachIndexed { i, section ->
            item(key = "header_$i") {
                // Indices follow the order of getDataForExpandableList()
                NavDrawerItemHeader(dataItem = section, expanded = !collapsedStates[i], onItemClick = {
                    when (i) {
                        in 0 .. 2 -> collapsedStates[i]=!collapsedStates[i]
                        // Sections 3 to 5 have no rows, so they act as links instead of toggling.
                        // onLinkClick runs first, then the intent is started.
                        3 -> {
                            onLinkClick()
                            openLink("https://apps-publisher.example/homepage/privacy-policy/",context)
                        }
                        4 -> {
                            onLinkClick()
                            shareApp(context)
                        }
                        5 -> {
                            onLinkClick()
                            openLink("https://play.google.com/store/apps/developer?id=DEVELOPER_ID",context)
                        }
                    }
                })
            }
            // Example: tapping header 1 flips collapsedStates[1] from true to false, which
            // recomposes the list and inserts the one permissions row under that header. Tapping
            // it again removes the row.
            if(!collapsedStates[i]){
                items(section.rows) { item ->
                    NavDrawerItemBody(item)
                }
            }

        }
    }
}

/**
 * This is composable because it reads stringResource. Its six sections, in this order, define the
 * index cases in CollapsableLazyColumn. The body strings hold HTML tags and entities, which
 * NavDrawerItemBody passes to HtmlText.
 */
@Composable
 fun getDataForExpandableList(): List<CollapsableSection> {
    // A bold heading, then four permission entries, each a dash-prefixed title with its
    // explanation on the next line. The three network entries reuse the same permission_network
    // text.
    val permissionsDescription  ="<b>"+stringResource(id = R.string.other)+"</b>"+
            "<br/>-&nbsp;"+stringResource(id = R.string.permission_network_receive_data_title)+
            "<br/>"+stringResource(id = R.string.permission_network)+
            "<br/>-&nbsp;"+stringResource(id = R.string.permission_network_connections_title)+
            "<br/>"+stringResource(id = R.string.permission_network)+
            "<br/>-&nbsp;"+stringResource(id = R.string.permission_network_access_title)+
            "<br/>"+stringResource(id = R.string.permission_network)+
            "<br/>-&nbsp;"+stringResource(id = R.string.permission_set_wallpaper_title)+
            "<br/>"+stringResource(id = R.string.permission_set_wallpaper)

    // Each of the first three sections carries exactly one body string, so expanding it shows one
    // row. The last three carry empty lists, which gives them the right-arrow icon.
    return listOf(
        CollapsableSection( stringResource(id = R.string.title_set_wallpaper),listOf( stringResource(id = R.string.how_to_set_wallpaper)),  ButtonVector),
        CollapsableSection( stringResource(id = R.string.permissions),listOf(permissionsDescription),  ListVector),
        CollapsableSection( stringResource(id = R.string.legal_notice),listOf(  stringResource(id = R.string.wallpaper_licence_1) +"<br><br>" +  stringResource(id = R.string.wallpaper_licence_2)),  LegalVector),
        CollapsableSection( stringResource(id = R.string.privacy_policy),listOf<String>(),  PrivacyPoliccyVector),
        CollapsableSection(  stringResource(id = R.string.share),listOf<String>(),  ShareVector),
        CollapsableSection(  stringResource(id = R.string.moreapps),listOf<String>(),  MoreAppsVector)
    )
}

@Composable
fun NavDrawerItemHeader(
    dataItem: CollapsableSection,
    expanded: Boolean,
    onItemClick: () -> Unit

) {

    Row(
        modifier = Modifier.clickable {  onItemClick() }
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {

        Icon(
            imageVector = dataItem.icon,
            contentDescription = "",
            modifier = Modifier
                .padding(horizontal = 10.dp),
            tint = MaterialTheme.colors.onSurface
        )

        Text(
            text = dataItem.title,
            fontSize = 14.sp,
            color = MaterialTheme.colors.onSurface,
            modifier = Modifier
                .padding(vertical = 10.dp)
                .weight(1f)

        )
        // With no rows the arrow points right whatever expanded is. Otherwise it points up when
        // the section is open and down when it is closed.
        Icon(
            imageVector =if (dataItem.rows.isEmpty()) Icons.Default.KeyboardArrowRight  else if(expanded)   Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
            contentDescription = "",
            modifier = Modifier
                .padding(horizontal = 10.dp),
            tint = MaterialTheme.colors.onSurface
        )

    }
    Divider()
}

/**
 * Renders one expanded row: the HTML string goes to HtmlText with 16dp padding and start gravity,
 * and a divider follows it.
 */
@Composable
fun  NavDrawerItemBody(
    content: String
) {
    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {

        HtmlText(modifier = Modifier.padding(16.dp), text = content, fontSize = 12.sp, gravity = Gravity.START)

    }
    Divider()
}

/**
 * If no installed app can view the URI, the ActivityNotFoundException is recorded to Crashlytics
 * and nothing is shown to the user.
 */
fun openLink(link: String, context: Context) {
    try {
        val i = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        // startActivity from a Context that is not an Activity throws unless this flag is set.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(i)
    } catch (ex: ActivityNotFoundException) {
        FirebaseCrashlytics.getInstance().recordException(ex)
   }
}

/**
 * Shares a store address built from this app's own package name as plain text, with the app name
 * as subject, through a system chooser titled with the share string.
 */
fun shareApp(context: Context) {
    val shareBody = "https://play.google.com/store/apps/details?id=" + context.packageName
    val sharingIntent = Intent(Intent.ACTION_SEND)
    sharingIntent.type = "text/plain"
    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
    context.startActivity(Intent.createChooser(sharingIntent, context.resources.getString(R.string.share)))
}
