// Fruit facts: shows one fact after another, and is finished after the last one.
var facts = ['Bananas are berries.', 'Apples float on water.', 'Grapes grow in bunches.'];
var shown = 0;
var box = document.getElementById('activity');
function next() {
  if (shown === facts.length) {
    done();
    return;
  }
  box.textContent = facts[shown++];
  setTimeout(next, 2000);
}
next();
