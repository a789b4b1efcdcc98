/*
 * Map with insertion-ordered iteration that also keeps a separate list of its keys in first-put
 * order. The put, remove and clear methods keep that list in step with the map. entrySet, keySet,
 * values and size all go to the LinkedHashMap versions through the public helper methods.
 */
package net.cytevel.batchfileselector.widgets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

// LinkedHashMap that also tracks its keys in a list; putting a null value removes the key.
public final class InsertionOrderedMap<K, V> extends LinkedHashMap<K, V> {

   /**
    * Holds keys in the order they were first put. A repeated put keeps the key's original
    * position.
    */
   private List<K> keys = new ArrayList<>();

   public Set entries() {
      return super.entrySet();
   }

   public Set keys() {
      return super.keySet();
   }


   public int count() {
      return super.size();
   }

   @Override
   public void clear() {
      super.clear();
      this.keys.clear();
   }

   public Collection valueCollection() {
      return super.values();
   }

   @Override
   public final Set<Map.Entry<K, V>> entrySet() {
      return this.entries();
   }

   @Override
   public final Set<K> keySet() {
      return this.keys();
   }

   @Override
   public V put(K key, V value) {
      // indexOf uses equals, so this lookup scans the whole list and costs time linear in the
      // number of keys.
      int index = this.keys.indexOf(key);
      V previous;
      if(value == null) {
         // A null value is treated as a removal. For example, put("a", null) removes "a" and
         // returns its old value.
         previous = this.remove(key);
      } else {
         if(index < 0) {
            this.keys.add(key);
         } else {
            // Replacing the existing key with an equal one keeps its place in the list.
            this.keys.set(index, key);
         }

         previous = super.put(key, value);
      }

      return previous;
   }

   @Override
   public V remove(Object key) {
      int index = this.keys.indexOf(key);
      if(index >= 0) {
         // This removes by index, not by object. The key is removed from the list even when the
         // map holds it under a null value.
         this.keys.remove(index);
      }

      return super.remove(key);
   }

   @Override
   public final int size() {
      return this.count();
   }

   @Override
   public final Collection<V> values() {
      return this.valueCollection();
   }
}
