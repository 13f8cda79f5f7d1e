/*
 * Holds the items of one sub list and measures, lays out and tags them for drawing across pages.
 * Items are added through add, which copies the owning SubList's tag onto each new item.
 * measureHeight and layout read a starting item index from the top of an ObjectStack. layout then
 * records where the next page resumes, and getPosition hands that stack back. createTags is called
 * per item to build its list item, label and body structure tags and link them to the nearest
 * structure element among enclosing lists.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AttributeClass;
import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.ObjectStack;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

/// <summary>
/// Represents a list of <see cref="ListItem" /> items to be drawn on a PDF
/// document.
/// </summary>
public abstract class ListItemList{
  /**
   * Created lazily by the first add. While it is null, size returns 0 and measureHeight returns 0,
   * but getItem needs at least one add first.
   */
  ArrayList items = null;
  /**
   * Set to the owner's item width on every add, or directly through setWidth.
   */
  float width = 0;
  /**
   * Resume stack produced by the last layout call and returned by getPosition.
   */
  private ObjectStack position = null;
  /**
   * Reset by each measureHeight and summed only from items whose required height is nonzero.
   */
  private int pageItemCount = 0;
  private SubList owner;


  ListItemList(SubList owner){this.owner = owner;}

  // Walks up through the parent lists until a tag that is a structure element is found.
  private StructureElement findStructureElement(ListItem listItem, Tag tag){
    StructureElement result = null;
    if(tag == null){
      result = null;
    }else if(tag.isStructureElement()){
      result = (StructureElement)tag; 
    }else{
      // The parent list must be a SubList for this cast.
      ListItem parentListItem =((SubList)listItem.getParentList()).getParentItem();
      if(parentListItem != null){
        result = findStructureElement(parentListItem, parentListItem.getListTag());
      }else{
        result = null;
      }
    }
    return result;
  }

  float getWidth(){return width;}

  /// <summary>
  /// Gets the full height of the list; an item that does not fit it is split anyway.
  /// </summary>
  float getMaxHeight(){return owner.getLayoutHeight();}

  /**
   * Sums getRequiredHeight over the items from the saved index to the end, passing the same stack
   * to every item. Items measuring 0 add neither height nor page item count.
   */
  float measureHeight(ObjectStack position){
    this.pageItemCount = 0;
    float result = 0;
    if(items != null){
      int i = 0;
      if(position != null){
        // Popping consumes the item index, so the rest of the stack is left for the items. A null
        // entry means start from item 0.
        Object oPos = position.pop();
        if(oPos != null){
          i = (int)((Integer)oPos);
        }
      }
      for(; i <= items.size() - 1; i++){
        ListItem li = (ListItem)items.get(i);
        float itemHeight = li.getRequiredHeight(position);
        if(itemHeight != 0){
          result += itemHeight;
          pageItemCount += li.getPageItemCount();
        }
        if(TaggablePageElement.getContinueFlag() == 0){
          break;
        }
      }
    }
    return result;
  }

  abstract float drawContent(PageWriter pageHandler, float x, 
    float y, ObjectStack position, float height);

  void setWidth(float width){this.width = width;}

  /**
   * Walks items from the saved index, subtracting each height from remainingHeight. The first item
   * that does not fit has its index pushed onto newPostion. That item then lays itself out and
   * supplies the stack the next page resumes from, and the walk stops.
   */
  void layout(ObjectStack position, ObjectStack newPostion, float remainingHeight){
    ObjectStack currentPosition = null;
    this.position = newPostion;
    int i = 0;
    if(position != null){
      Integer tempInt = (Integer)position.pop();
      if(tempInt != null){
        i = ((Integer)tempInt).intValue();
      }
      // Measurement uses the stack from cloneMe, while the original position is the one passed on
      // to item.layout.
      currentPosition = position.cloneMe();
    }else{
      currentPosition = position;
    }

    while(i <= size() - 1){
      ListItem item = getItem(i);
      float itemHeight = item.getRequiredHeight(currentPosition);
      // An overflowing item is not split when the page still has its full height and the item's
      // page item count is 1. Example: with max height 700, remaining 700 and an 800-high item of
      // count 1, the item is placed and remainingHeight becomes -100.
      if(!(itemHeight <= remainingHeight) && (getMaxHeight() != remainingHeight || item.getPageItemCount() != 1)){
        newPostion.push(new Integer(i));
        item.layout(position, newPostion, remainingHeight);
        newPostion = item.getPosition();
        break;
      }else{
        if(i == size() - 1){
          // Reaching the last item on a page that still has its full height replaces the resume
          // stack with an empty one.
          if(getMaxHeight() == remainingHeight){
            newPostion = new ObjectStack();
          }
        }
      }
      remainingHeight -= itemHeight;
      // Only the first item visited resumes from the saved position. Later items get a null
      // position in item.layout.
      position = null;
      i++;
    }
    // Stores the final stack, either the item's own or the empty one, for getPosition.
    this.position = newPostion;
  }

  /// <summary>
  /// Creates the structure tags for a list item and its sub lists.
  /// </summary>
  void createTags(PageWriter pageHandler, 
    ListItem listItem, float x, float y, boolean isOverflow){
    // With isOverflow true, no tags are created or parented. An item with sub lists gets its own
    // list item tag, and each sub list gets a list tag beneath it. Other items derive their list
    // item tag from their list tag. The tagsCreated flag keeps parent links and page additions
    // from being repeated.
    if(listItem.getSubLists().size() > 0 && 
       isOverflow == false &&
       listItem.isTagsCreated() == false){
      if(listItem.getTag() == null){
        // A new list item tag takes the item's tag order and the page's default attributes
        // setting.
        listItem.setTag(new StructureElement(TagType.getListItem(), pageHandler.getPage().getIncludeDefaultAttributes()));
        ((StructureElement)listItem.getTag()).setOrder(listItem.getTagOrder());
      }
      if(listItem.getTag().isStructureElement()){
        ((StructureElement)listItem.getTag()).setParent(findStructureElement(listItem, listItem.getListTag()));
        ((StructureElement)listItem.getTag()).addToPage(pageHandler, listItem, x, y, pageHandler.getDocument().getStructureTreeRoot(), false, true);
      }
      int i = 0;  
      for(; i < listItem.getSubLists().size(); i++){
        Object sl = listItem.getSubLists().getList().get(i);
        // Both branches give each sub list a list tag parented to the nearest structure element
        // from this item's tag. They also hand that tag to every item in the sub list, so those
        // items' own createTags calls can find their parent.
        if(sl instanceof OrderedSubList){
          OrderedSubList osl = (OrderedSubList)sl;
          if(osl.getTag() == null){
            osl.setTag(new StructureElement(TagType.getList(), pageHandler.getPage().getIncludeDefaultAttributes()));
          }
          if(osl.getTag().isStructureElement()){
            ((StructureElement)osl.getTag()).setParent(findStructureElement(listItem, listItem.getTag()));
            ((StructureElement)osl.getTag()).addToPage(pageHandler, listItem, x, y, pageHandler.getDocument().getStructureTreeRoot(), false, true);
          }
          for(int li = 0; li < osl.getListItems().size(); li++){
            osl.getListItems().getItem(li).setListTag(osl.getTag());
            if(TaggablePageElement.getBreakFlag() != 0){
              break;
            }
          }
        }else{
          UnorderedSubList osl = (UnorderedSubList)sl;
          if(osl.getTag() == null){
            osl.setTag(new StructureElement(TagType.getList(), pageHandler.getPage().getIncludeDefaultAttributes()));
          }
          if(osl.getTag().isStructureElement()){
            ((StructureElement)osl.getTag()).setParent(findStructureElement(listItem, listItem.getTag()));
            ((StructureElement)osl.getTag()).addToPage(pageHandler, listItem, x, y, pageHandler.getDocument().getStructureTreeRoot(), false, true);
          }
          for(int li = 0; li < osl.getListItems().size(); li++){
            osl.getListItems().getItem(li).setListTag(osl.getTag());
            if(TaggablePageElement.getBreakFlag() != 0){
              break;
            }
          }
        }
        if(TaggablePageElement.getBreakFlag() != 0){
          break;
        }
      }
      // A structure element tag yields a fresh list item tag. Any other tag is copied instead.
      if(listItem.getListItemTag() == null){
        if(isOverflow == false){
          if(listItem.getTag().isStructureElement()){
            listItem.setListItemTag(new StructureElement(TagType.getListItem(), true));
            if(TaggablePageElement.getBreakFlag() != 0){
              listItem.setListItemTag(listItem.getTag().copy());
            }
          }else{
            listItem.setListItemTag(listItem.getTag().copy());
          }
        }
      }
      if(isOverflow == false && listItem.getListItemTag().isStructureElement()){
        ((StructureElement)listItem.getListItemTag()).setParent(findStructureElement(listItem, listItem.getTag()));
      }
    }else if(listItem.isTagsCreated() == false){
      // An item without sub lists takes its list item tag from the list tag of the list containing
      // it.
      if(listItem.getListItemTag() == null){
        if(isOverflow == false){
          if(listItem.getListTag().isStructureElement()){
            listItem.setListItemTag(new StructureElement(TagType.getListItem(), true));
            if(TaggablePageElement.getBreakFlag() != 0){
              listItem.setListItemTag(listItem.getListTag().copy());
            }
          }else{
            listItem.setListItemTag(listItem.getListTag().copy());
          }
        }
      }
      if(isOverflow == false && listItem.getListItemTag().isStructureElement()){
        ((StructureElement)listItem.getListItemTag()).setIncludeDefaultAttributes(pageHandler.getPage().getIncludeDefaultAttributes());
        ((StructureElement)listItem.getListItemTag()).setParent(findStructureElement(listItem, listItem.getListTag()));
      }
    }
    // The label tag carries the item's bullet order and is parented through the list item tag.
    if(listItem.getBulletTag() == null){
      if(isOverflow == false){
        if(listItem.getListItemTag().isStructureElement()){
          listItem.setBulletTag(new StructureElement(TagType.getLabel()));
          ((StructureElement)listItem.getBulletTag()).setOrder(listItem.getBulletTagOrder());
          if(TaggablePageElement.getBreakFlag() != 0){
            listItem.setBulletTag(listItem.getListItemTag().copy());
          }
        }else{
          listItem.setBulletTag(listItem.getListItemTag().copy());
        }
      }
    }
    if(isOverflow == false){
      if(listItem.isTagsCreated() == false){
        if(listItem.getBulletTag().isStructureElement()){
          ((StructureElement)listItem.getBulletTag()).setParent(findStructureElement(listItem, listItem.getListItemTag()));
        }
      }
    }
    // The list body tag follows the same rule as the label tag, using the body tag order.
    if(listItem.getBodyTag() == null){
      if(isOverflow == false){
        if(listItem.getListItemTag().isStructureElement()){
          listItem.setBodyTag(new StructureElement(TagType.getListBody(), true));
          ((StructureElement)listItem.getBodyTag()).setOrder(listItem.getBodyTagOrder());
          if(TaggablePageElement.getBreakFlag() != 0){
            listItem.setBodyTag(listItem.getListItemTag().copy());
          }
        }else{
          listItem.setBodyTag(listItem.getListItemTag().copy());
        }
      }
    }
    if(isOverflow == false){
      if(listItem.isTagsCreated() == false){
        if(listItem.getBodyTag().isStructureElement()){
          ((StructureElement)listItem.getBodyTag()).setParent(
            findStructureElement(listItem, listItem.getListItemTag()));
        }
        // Set only on a non-overflow pass, so an overflow pass leaves tag creation for a later
        // call.
        listItem.setTagsCreated(true);
      }
    }
  }

  /**
   * Builds the item from the owner's indent and width. If the owner has a tag, the item gets a
   * copy with no parent, and each attribute class is copied with the new item count appended to
   * its name. Example: class "c" on the third item added becomes "c3".
   */
  public ListItem add(String text){
    ListItem li = new ListItem(owner.getItemIndent(), 
      owner.getItemWidth(), owner, text);
    if(items == null){
      items = new ArrayList();
      items.add(li);
      if(TaggablePageElement.getBreakFlag() != 0){
        items.add(li);
      }
    }else{
      items.add(li);
    }
    if(owner.getTag() != null){
      li.setTag(owner.getTag().copy());
      if(li.getTag().isStructureElement()){
        ((StructureElement)li.getTag()).setParent(null);
        AttributeClassList lac = new AttributeClassList();
        int i = 0;
        for(i = 0; i < ((StructureElement)li.getTag()).getClasses().size(); i++){
          AttributeClass ac = ((StructureElement)li.getTag()).getClasses().getAttributeClass(i).copy();
          ac.setName(ac.getName() + items.size());
          lac.add(ac);
          if(TaggablePageElement.getBreakFlag() != 0){
            break;
          }
        }
        ((StructureElement)li.getTag()).setClassList(lac);
      }
      // Items take the owner's tag order so their tags sort with the owning list.
      li.setTagOrder(owner.getTagOrder());
    }
    // Keeps the list width in step with the owner's current item width.
    width = owner.getItemWidth();

    return li;
  }

  /**
   * Returns null until layout has run.
   */
  ObjectStack getPosition(){return position;}

  /// <summary>
  /// Gets the number of list items counted by the last height measurement.
  /// </summary>
  public int getPageItemCount(){return pageItemCount;}

  /// <summary>
  /// Gets the <see cref="ListItem" /> object at the specified index.
  /// </summary>
  /// 
  /// <returns>The <see cref="ListItem" /> object at the index.</returns>
  /// 
  /// <param name="i">
  /// The zero-based index of the <see cref="ListItem" /> object
  /// </param>
  public ListItem getItem(int i){return (ListItem)items.get(i);}

  /// <summary>
  /// Gets the number of <see cref="ListItem" /> objects.
  /// </summary>
  public int size(){return items != null ? items.size() : 0;}
}
