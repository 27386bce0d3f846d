// Catch the apple: tap the apple three times to win; then the game is finished.
var caught = 0;
var apple = document.createElement('button');
apple.textContent = 'Apple (0 of 3)';
apple.style.position = 'absolute';
apple.onclick = function () {
  caught++;
  apple.textContent = 'Apple (' + caught + ' of 3)';
  apple.style.left = (caught * 60) + 'px';
  apple.style.top = (caught * 40) + 'px';
  if (caught === 3) {
    done();
  }
};
document.getElementById('activity').appendChild(apple);
